package app.clip.core.ui.videotab.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.clip.core.data.model.FeedItem;
import core.app.feature.detail.item.PostItem;
import app.clip.core.ui.videotab.config.PageConfig;
import app.clip.core.ui.videotab.holder.VideoTabItemHolder;

/**
 * The video tab's pages, one post each, over the list the tab's presenter fills (setItems gives
 * that list itself; notify after changing it). A page leaving the recycled pool closes its video.
 */
public class VideoTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final PageConfig pageConfig;
    public List<FeedItem> items = new ArrayList<>();

    public VideoTabAdapter(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }

    public FeedItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoTabItemHolder.create(parent, pageConfig);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);
        if (holder instanceof VideoTabItemHolder && item instanceof PostItem) {
            ((VideoTabItemHolder) holder).bind(((PostItem) item).resource);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoTabItemHolder) {
            ((VideoTabItemHolder) holder).player.release();
        }
    }
}
