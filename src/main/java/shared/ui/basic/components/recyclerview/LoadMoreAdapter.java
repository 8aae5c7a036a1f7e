package shared.ui.basic.components.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xl.basic.xlui.R;

import java.util.List;

/**
 * Wraps the adapter of a RefreshExRecyclerView: an optional header view before its items and a
 * load-more footer after them. loadState picks the footer: -10000 loading, -10001 load error
 * (clickable, calls the OnLoadMoreErrorClickListener), -10002 no footer, -10003 no more data.
 * Header and footer take the full span of a grid or staggered grid; items of a grid take what
 * spanSizeLookup says (1 without one).
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int STATE_LOADING = -10000;
    public static final int STATE_ERROR = -10001;
    public static final int STATE_NONE = -10002;
    public static final int STATE_NO_MORE_DATA = -10003;

    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public final RecyclerView.Adapter innerAdapter;
    public View headerView;
    public int loadState = STATE_NONE;
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;
    public OnLoadMoreErrorClickListener errorClickListener;

    /**
     * Passes the wrapped adapter's change notices on, moved past the header.
     */
    public final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView only moves one item at a time.
            int offset = getHeaderCount();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
            }
        }
    };

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        adapter.registerAdapterDataObserver(innerObserver);
    }

    public void setOnLoadMoreErrorClickListener(OnLoadMoreErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    public int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    public boolean isFooterShowing() {
        return loadState == STATE_LOADING || loadState == STATE_ERROR || loadState == STATE_NO_MORE_DATA;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount() + (isFooterShowing() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        int innerPosition = position - headerCount;
        if (innerPosition >= innerAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(innerPosition);
    }

    public boolean isFullSpanType(int viewType) {
        return viewType == TYPE_HEADER || viewType == TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A header moved from an earlier wrapper still has that RecyclerView as parent.
            ViewParent oldParent = headerView.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(headerView);
            }
            return new WrapperHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent.getContext());
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(loadState);
        } else if (!(holder instanceof WrapperHolder)) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof FooterHolder || holder instanceof WrapperHolder) {
            onBindViewHolder(holder, position);
        } else {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(getItemViewType(position))) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Read at each call, so a lookup set after setAdapter applies.
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterHolder || holder instanceof WrapperHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder || holder instanceof WrapperHolder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder || holder instanceof WrapperHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Holds the header view.
     */
    public static class WrapperHolder extends RecyclerView.ViewHolder {
        public WrapperHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer: a spinner with the loading text, the click-to-load text after an error, or the
     * no-more-data text.
     */
    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ProgressBar progressBar;
        public final TextView textView;

        public FooterHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            int spinnerSize = height / 2;
            progressBar = new ProgressBar(context);
            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(spinnerSize, spinnerSize);
            spinnerParams.rightMargin = spinnerSize / 2;
            layout.addView(progressBar, spinnerParams);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            layout.addView(textView);
            layout.setOnClickListener(this);
        }

        public void bind(int state) {
            progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            if (state == STATE_LOADING) {
                textView.setText(R.string.commonui_loading_tips);
            } else if (state == STATE_ERROR) {
                textView.setText(R.string.view_refresh_recycler_click_to_load);
            } else {
                textView.setText(R.string.view_refresh_recycler_no_more_data);
            }
        }

        @Override
        public void onClick(View v) {
            if (loadState == STATE_ERROR && errorClickListener != null) {
                errorClickListener.onLoadMoreErrorClick();
            }
        }
    }
}
