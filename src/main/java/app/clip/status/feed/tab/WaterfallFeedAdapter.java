package app.clip.status.feed.tab;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.clip.core.main.exposure.ExposureTracker;
import app.feed.adapter.PausableBaseAdapter;

/**
 * The adapter of a home tab shown as a two-column staggered grid. The topic row, the trending
 * header and the operation and hot-words rows span both columns.
 */
public class WaterfallFeedAdapter extends PausableBaseAdapter {
    public WaterfallFeedAdapter(ExposureTracker tracker) {
        super(tracker);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            String kind = getItem(position) == null ? null : getItem(position).getKind();
            boolean fullSpan = TextUtils.equals(kind, "topic") || TextUtils.equals(kind, "header")
                    || TextUtils.equals(kind, "flow_operation") || TextUtils.equals(kind, "flow_hot_words");
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(fullSpan);
        }
    }
}
