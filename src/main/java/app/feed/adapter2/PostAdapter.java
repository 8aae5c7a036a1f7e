/*
 * Shows posts in a RecyclerView with one holder layout for every row. replaceItems and
 * removePostById rewrite the SplitResourceList and then notify a full change; binding attaches a
 * PostClickListener and, with exposureEnabled set and a tracker present, reports the post as
 * exposed. A PostScrollListener is added on attach and removed on detach.
 */
package app.feed.adapter2;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.SplitResourceList;
import app.clip.core.main.exposure.ExposureTracker;
import app.feed.ad.holder.BaseHolder;
import app.video.core.ui.personal.holder.PostViewHolder;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PostAdapter extends RecyclerView.Adapter {
    public SplitResourceList<PostResource> items = new SplitResourceList<>();
    public RecyclerView.OnScrollListener scrollListener;
    public ExposureTracker tracker;

    public boolean exposureEnabled;
    public HomeNetDataFetcher dataFetcher;
    public String sourceTag;
    public String channel;
    public String pageName;
    /**
     * Starts empty; PostClickListener sends it when logging a personal-center post click.
     */
    public String lastPublishId = "";

    public PostAdapter(ExposureTracker exposureTrack, String channel, String pageName,
                       String sourceTag, HomeNetDataFetcher dataFetcher) {
        this.tracker = exposureTrack;
        setHasStableIds(true);
        this.dataFetcher = dataFetcher;
        this.sourceTag = sourceTag;
        this.channel = channel;
        this.pageName = pageName;
    }

    public void replaceItems(List<PostResource> items) {
        // Copied before clear so the input is still read in full when it is items itself.
        List<PostResource> nextItems = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(nextItems);
        notifyDataSetChanged();
    }

    public PostResource getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are declared, yet the id is the row index, so a post keeps no id of its own
        // when rows move.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        scrollListener = new PostScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        PostResource post = getItem(position);
        baseHolder.bind(position, post);
        // The listener captures the position from this bind.
        baseHolder.itemView.setOnClickListener(new PostClickListener(this, baseHolder, position));
        if (exposureEnabled && tracker != null) {
            tracker.onItemExposed(post);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read: every row uses the post_view_holder layout and gets the adapter's
        // sourceTag.
        BaseHolder holder = new PostViewHolder(BaseHolder.inflateView(parent, R.layout.post_view_holder));
        holder.sourceTag = this.sourceTag;
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseHolder) holder).onRecycled();
    }

    public void removePostById(String publishId) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop does not
        // throw, and every match is removed, not just the first. For example A, B, A with A's id
        // leaves B. TextUtils.equals also treats two nulls as equal.
        List<PostResource> copys = new CopyOnWriteArrayList<>(items);
        for (PostResource resource : copys) {
            if (TextUtils.equals(resource.getPublishId(), publishId)) {
                copys.remove(resource);
            }
        }
        // The filtered copy is written back and a full change is notified, even when nothing
        // matched.
        items.clear();
        items.addAll(copys);
        notifyDataSetChanged();
    }



}
