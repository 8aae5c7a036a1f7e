/*
 * A RecyclerView that wraps any adapter in a LoadMoreAdapter and calls OnLoadMoreListener when
 * scrolling nears the end of the list. onScrollStateChanged finds the last visible position for
 * grid, staggered or linear managers. When that position is within restCountForLoadMore of the
 * end, it sets the refreshing flag and calls the listener. Only setLoadMoreRefreshing(false)
 * clears that flag; setNoMoreData and setLoadErrorShowing change only the wrapper's loadState.
 * setAdapter must run before the methods that use wrapperAdapter.
 */
package com.brinelin.clipstatusvideo.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import shared.ui.basic.components.recyclerview.OnLoadMoreErrorClickListener;
import shared.ui.basic.components.recyclerview.LoadMoreAdapter;

public class RefreshExRecyclerView extends RecyclerView {
    /**
     * Created in setAdapter and null until then. setLoadErrorShowing, setNoMoreData and
     * setOnLoadMoreErrorClickListener therefore need an adapter set first.
     */
    public LoadMoreAdapter wrapperAdapter;
    public boolean loadMoreEnabled = false;
    public boolean loadMoreRefreshing = false;
    public int restCountForLoadMore = 3;
    public boolean checkLoadMoreInAllState = false;

    public RefreshExRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshExRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshExRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private void setLoadMoreRefreshingInner(boolean refreshing) {
        this.loadMoreRefreshing = refreshing;
    }

    /**
     * Once an adapter is set, this returns the LoadMoreAdapter wrapper, not the adapter that was
     * passed to setAdapter.
     */
    @Override
    public Adapter getAdapter() {
        return super.getAdapter();
    }

    public boolean isLoadMoreRefreshEnabled() {
        return this.loadMoreEnabled;
    }

    public boolean isLoadMoreRefreshing() {
        return this.loadMoreRefreshing;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Unless checkLoadMoreInAllState is set, the check runs only when scrolling stops.
        boolean checkAll = this.checkLoadMoreInAllState || state == SCROLL_STATE_IDLE;
        // The refreshing test stops a second load from starting while one is still pending.
        if (checkAll && this.isLoadMoreRefreshEnabled() && !this.isLoadMoreRefreshing()) {
            int lastVisiblePosition = 0;
            LayoutManager layoutManager = this.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);

                // A staggered layout reports one last position per span, and the largest is used,
                // e.g. spans ending at 17 and 19 give 19.
                int maxValue = lastVisibleItemPositions[0];
                for (int value : lastVisibleItemPositions) {
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }

                lastVisiblePosition = maxValue;
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            }

            // GridLayoutManager extends LinearLayoutManager, so all three handled managers use
            // restCountForLoadMore here.
            int rest = layoutManager instanceof StaggeredGridLayoutManager || layoutManager instanceof LinearLayoutManager ? this.restCountForLoadMore : 1;
            // Despite its name this holds the layout's total item count, while childCount is the
            // number of attached views.
            int visibleItemCount = layoutManager.getItemCount();
            int childCount = layoutManager.getChildCount();
            // With 20 items and a rest of 3, loading starts once the last visible position reaches
            // 17. A layout with no children never triggers a load.
            if (childCount > 0 && lastVisiblePosition >= visibleItemCount - rest && visibleItemCount >= layoutManager.getChildCount() && !this.isLoadMoreRefreshing() && this.isLoadMoreRefreshEnabled()) {
                // The flag is set before the callback so the wrapper shows state -10000 and any
                // scroll events during the load skip this branch.
                this.setLoadMoreRefreshing(true);
                if (this.loadMoreListener != null) {
                    this.loadMoreListener.onLoadMore();
                }
            }
        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call builds a fresh wrapper, so a header view, span lookup or error listener set on
        // an earlier wrapper is not carried over.
        wrapperAdapter = new LoadMoreAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    public void setCheckLoadMoreInAllState(boolean checkLoadMoreInAllState) {
        this.checkLoadMoreInAllState = checkLoadMoreInAllState;
    }

    public void setHeaderView(View view){
        if (wrapperAdapter !=null){
            wrapperAdapter.headerView = view;
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadErrorShowing(boolean isError){
        if (isError){
            // Only the wrapper's loadState changes; loadMoreRefreshing keeps its value.
            wrapperAdapter.loadState = -10001;
        }else {
            wrapperAdapter.loadState = -10002;
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    public void setLoadMoreRefreshEnabled(boolean loadMoreRefreshEnabled) {
        this.loadMoreEnabled = loadMoreRefreshEnabled;
    }

    /**
     * This is the only method that clears loadMoreRefreshing. Passing false gives loadState
     * -10002, the same value that setLoadErrorShowing(false) sets.
     */
    public void setLoadMoreRefreshing(boolean refresh) {
        this.loadMoreRefreshing = refresh;
        if (wrapperAdapter != null) {
            if (refresh) {
                wrapperAdapter.loadState = -10000;
            } else {
                wrapperAdapter.loadState = -10002;
            }

            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves loadMoreEnabled and loadMoreRefreshing untouched, so the scroll check keeps running
     * unless the caller disables it.
     */
    public void setNoMoreData(){
        wrapperAdapter.loadState = -10003;
        wrapperAdapter.notifyDataSetChanged();
    }

    public void setOnLoadMoreErrorClickListener(OnLoadMoreErrorClickListener l) {
        wrapperAdapter.setOnLoadMoreErrorClickListener(l);
    }

    public RefreshExRecyclerView.OnLoadMoreListener loadMoreListener;

    /**
     * Despite its name, this registers the load-more callback used in onScrollStateChanged.
     */
    public void setOnRefreshListener(RefreshExRecyclerView.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRestCountForLoadMore(int restCount) {
        // Clamped to at least 1, e.g. 0 or -2 becomes 1.
        this.restCountForLoadMore = restCount > 0 ? restCount : 1;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        if (wrapperAdapter != null) {
            // Stored on the current wrapper only; a later setAdapter creates a wrapper without it.
            this.wrapperAdapter.spanSizeLookup = spanSizeLookup;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
