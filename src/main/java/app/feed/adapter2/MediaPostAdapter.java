/*
 * Shows image, gif and video posts in a RecyclerView, picking a holder layout from each post's
 * kind. Items live in a SplitResourceList that replaceItems and removePostById rewrite before
 * notifying a full data-set change. Binding attaches a MediaClickListener to the row and, when
 * exposureEnabled is set and a tracker exists, reports the post as exposed. Attaching to a
 * RecyclerView registers a MediaScrollListener, which detaching removes.
 */
package app.feed.adapter2;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.SplitResourceList;
import app.clip.core.main.exposure.ExposureTracker;
import app.video.core.ui.personal.holder.ImagePostViewHolder;
import app.video.core.ui.personal.holder.VideoPostViewHolder;
import app.feed.ad.holder.BaseHolder;
import app.feed.ad.EmptyViewHolder;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

public class MediaPostAdapter extends RecyclerView.Adapter {
    public SplitResourceList<PostResource> items = new SplitResourceList();
    public ExposureTracker tracker;
    public RecyclerView.OnScrollListener scrollListener;
    public HomeNetDataFetcher dataFetcher;
    public String sourceTag;
    public String channel;
    public String pageName;

    /**
     * False until a caller sets it; onBindViewHolder checks it on every bind.
     */
    public boolean exposureEnabled;

    public MediaPostAdapter(ExposureTracker exposureTrack, String channel, String pageName,
                            String sourceTag, HomeNetDataFetcher dataFetcher) {
        this.tracker = exposureTrack;
        setHasStableIds(true);
        this.dataFetcher = dataFetcher;
        this.sourceTag = sourceTag;
        this.channel = channel;
        this.pageName = pageName;
    }

    public void replaceItems(List<PostResource> items) {
        // The input is copied before clear, so it is still read in full when the caller passes
        // this adapter's own items.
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
        // Stable ids are declared, but the id is the row index, so an item's id changes when rows
        // shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Kind maps to view type: "image" or "gif" gives 0, "video" gives 1, and a null post or
        // any other kind gives -1.
        PostResource resource = items.get(position);
        if (resource != null) {
            if (resource.getKind().equals("image") || resource.getKind().equals("gif")) {
                return 0;
            } else if (resource.getKind().equals("video")) {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept in scrollListener so onDetachedFromRecyclerView removes the same instance that was
        // added.
        scrollListener = new MediaScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        PostResource post = items.get(position);
        baseHolder.bind(position, post);
        // The listener keeps the position from this bind, so a click uses the index the row had
        // when it was last bound.
        baseHolder.itemView.setOnClickListener(new MediaClickListener(this, baseHolder, position));
        if (this.exposureEnabled && tracker != null) {
            tracker.onItemExposed(post);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            // Types 0 and 1 get their layouts; -1 or any other type leaves holder null and gets an
            // empty TextView holder below.
            case 0:
                holder = new ImagePostViewHolder(BaseHolder.inflateView(parent, R.layout.like_image_view_holder));
                break;
            case 1:
                holder = new VideoPostViewHolder(BaseHolder.inflateView(parent, R.layout.like_video_view_holder));
                break;
        }
        if (holder == null) {
            holder = new EmptyViewHolder(new TextView(parent.getContext()));
        }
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

    /**
     * Only the first post with a matching publish id is removed; the loop breaks right after the
     * removal, so iteration never continues over the changed list. Null entries are skipped.
     */
    public void removePostById(String publishId) {
        for (PostResource resource : items) {
            if (resource != null && resource.getPublishId().equals(publishId)) {
                items.remove(resource);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
