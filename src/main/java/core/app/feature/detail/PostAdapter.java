/*
 * Binds each item of the shared list to a DetailViewHolder inflated from one layout. Page
 * selection and release go to the holder found at that adapter position, which receives the single
 * player. shownCount holds the size last reported, so updateData can tell an append from other
 * changes. Nothing plays or stops until onAttachedToRecyclerView has stored the RecyclerView and
 * created the player, because both page methods look holders up through it.
 */
package core.app.feature.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;

import java.util.List;

import app.video.detail.ui.DetailViewHolder;
import app.video.detail.ui.VideoPlayer;
import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;

/**
 * The detail pager's pages, over the presenter's data list (shared, not copied). It owns the one
 * VideoPlayer the pages play through, which follows the page's lifecycle.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<DetailPageItem> dataList;
    public final String pageFrom;
    public final PageDataHolder dataHolder;
    public VideoPlayer player;
    public RecyclerView recyclerView;
    /** How many items the list had when the adapter last told the RecyclerView. */
    public int shownCount = 0;

    public PostAdapter(List<DetailPageItem> dataList, String pageFrom, PageDataHolder dataHolder) {
        this.dataList = dataList;
        this.pageFrom = pageFrom;
        this.dataHolder = dataHolder;
        // Starts at the initial size, so a first update from an empty list takes the
        // notifyDataSetChanged path.
        this.shownCount = dataList.size();
    }

    public DetailPageItem getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_view_holder, parent, false);
        return new DetailViewHolder(view, this, dataHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DetailPageItem item = dataList.get(position);
        if (holder instanceof DetailViewHolder && item instanceof PostItem) {
            ((DetailViewHolder) holder).bind((PostItem) item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The player is created on the first attach only; a later attach keeps the same player and
        // does not register it with the lifecycle again.
        if (player == null) {
            player = new VideoPlayer();
            Context context = recyclerView.getContext();
            // With a context that is not a LifecycleOwner, the player gets no lifecycle events.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(player);
            }
        }
    }

    /**
     * The list changed: pages added at the end are inserted (the shown page keeps playing), any
     * other change rebinds. A pending load-more ends.
     */
    public void updateData(List<DetailPageItem> list) {
        // The presenter passes its own list, which this adapter already holds; clearing it and
        // then adding it to itself would leave it empty, so the copy is skipped.
        if (list != dataList) {
            dataList.clear();
            dataList.addAll(list);
        }
        int old = shownCount;
        shownCount = dataList.size();
        // Example: 10 shown and 15 now inserts positions 10 to 14 without rebinding the playing
        // page. A shrink, the same size, or a fill from 0 calls notifyDataSetChanged.
        if (old > 0 && shownCount > old) {
            notifyItemRangeInserted(old, shownCount - old);
        } else {
            notifyDataSetChanged();
        }
        // Ends the load-more spinner after any update, including one that added nothing.
        if (recyclerView instanceof RefreshExRecyclerView
                && ((RefreshExRecyclerView) recyclerView).isLoadMoreRefreshing()) {
            ((RefreshExRecyclerView) recyclerView).setLoadMoreRefreshing(false);
        }
    }

    public void insertData(int position, PostResource resource) {
        // Clamps into 0..size, so a position past the end appends; e.g. 7 in a list of 5 inserts
        // at 5.
        int at = Math.max(0, Math.min(position, dataList.size()));
        dataList.add(at, new PostItem(resource));
        // Keeps shownCount in step, so the next updateData compares against a size that includes
        // this insert.
        shownCount = dataList.size();
        notifyItemInserted(at);
    }

    /** The page at position is shown: it plays. */
    public void onPageSelected(int position) {
        DetailViewHolder holder = findHolder(position);
        if (holder != null) {
            holder.onSelected(player);
        }
    }

    /** The page at position left the screen: it stops. */
    public void onPageRelease(int position) {
        DetailViewHolder holder = findHolder(position);
        if (holder != null) {
            holder.onReleased(player);
            return;
        }
        // A page already taken off the list is found by its video.
        DetailPageItem item = getItem(position);
        // Stops the player only while it plays this item's jump URL, so releasing a page does not
        // stop a video another page started.
        if (player != null && item instanceof PostItem
                && player.isPlaying(((PostItem) item).resource.getJumpUrl())) {
            player.stop();
        }
    }

    public DetailViewHolder findHolder(int position) {
        if (recyclerView == null) {
            return null;
        }
        // Null when that position is not laid out, for example scrolled well away or not yet
        // bound.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof DetailViewHolder ? (DetailViewHolder) holder : null;
    }
}
