/*
 * Wraps whatever adapter it is given in a LoadMoreAdapter and drives that wrapper's footer state
 * from scroll events. When scrolling settles, or on every state change if enabled,
 * onScrollStateChanged finds the last visible position. Once the remaining items fall within
 * restCountForLoadMore, it sets the loading flag through setLoadMoreRefreshing, which also pushes
 * a load state into the wrapper and redraws it. The flag blocks further triggers until the caller
 * calls setLoadMoreRefreshing(false). Setters that touch the wrapper do nothing before setAdapter
 * has been called with a non-null adapter.
 */
package com.xl.basic.xlui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import shared.ui.basic.components.recyclerview.LoadMoreAdapter;
import shared.ui.basic.components.recyclerview.OnLoadMoreErrorClickListener;

/**
 * 刷新RecyclerView，带 loadMore功能,LoadMoreAdapter
 */
public class RefreshExRecyclerView extends RecyclerView {
    /* 加载更多是否开启，默认未开启 */
    public boolean loadMoreRefreshEnabled = false;
    /* 加载更多是否正在加载，默认未加载 */
    public boolean loadMoreRefreshing = false;
    /* 在剩余多少个item时就开始加载更多 */
    public int restCountForLoadMore = 3;
    /* 所有滚动状态下都检查加载更多 */
    public boolean checkLoadMoreInAllState = false;
    /**
     * Wrapper created by setAdapter; null until an adapter is set, and again after
     * setAdapter(null).
     */
    @Nullable
    public LoadMoreAdapter loadMoreAdapter;

    public RefreshExRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshExRecyclerView(Context context) {
        super(context);
    }

    public RefreshExRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the LoadMoreAdapter wrapper installed by setAdapter, not the adapter the caller
     * passed in.
     */
    @Override
    public Adapter getAdapter() {
        return super.getAdapter();
    }

    public boolean isLoadMoreRefreshEnabled() {
        return loadMoreRefreshEnabled;
    }

    public boolean isLoadMoreRefreshing() {
        return loadMoreRefreshing;
    }

    /* 内部仅修改加载中标记 */
    private void setLoadMoreRefreshingInner(boolean loadMoreRefreshing) {
        this.loadMoreRefreshing = loadMoreRefreshing;
    }

    @Override
    public void onScrollStateChanged(int state) {
        /*
         * RecyclerView滚动状态改变之后会触发本方法，我们可以根据它提供的状态码来判断当前RecyclerView是否正在滚动
         */
        boolean canCheck;
        canCheck = false;
        // In all-state mode the check also runs when a drag starts or settling begins, so loading
        // can start before the list stops.
        if (checkLoadMoreInAllState) {
            canCheck = true;
        } else if (state == SCROLL_STATE_IDLE ) {
            //只检查静止状态
            canCheck = true;
        }
        if (canCheck && isLoadMoreRefreshEnabled() && !isLoadMoreRefreshing()) {
            int lastItemPosition = 0;
            LayoutManager layoutManager = getLayoutManager();

            /* 获取当前最后一个可见item的position */
            if (layoutManager instanceof GridLayoutManager) {
                lastItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) layoutManager);
                int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                //瀑布流中取所有span里最大的最后可见position
                staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                // Example: with two spans reporting {18, 19}, the loop keeps 19 as the last
                // visible position.
                lastItemPosition = into[0];
                for (int aCount : into) {
                    if (aCount > lastItemPosition) {
                        lastItemPosition = aCount;
                    }
                }
            } else {
                // Any layout manager not matched above is cast here, so it must be a
                // LinearLayoutManager.
                lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            int maxRestCountForLoadMore = restCountForLoadMore;
            if (!(layoutManager instanceof StaggeredGridLayoutManager) &&
                !(layoutManager instanceof LinearLayoutManager)) {
                // 其他布局最多只允许剩余1个
                maxRestCountForLoadMore = 1;
            }

            /* layoutManager包含的总item数量 */
            int itemCount = layoutManager.getItemCount();

            /* 显示第一屏之后生效 */
            if (layoutManager.getChildCount() > 0) {
                /* 剩余未显示的item数不超过阈值时触发加载更多 */
                if ((lastItemPosition >= itemCount - maxRestCountForLoadMore) &&
                    itemCount >= layoutManager.getChildCount()) {    //满一屏最后一个item
                    /* 未在加载中且已开启加载更多 */
                    if (!isLoadMoreRefreshing() && isLoadMoreRefreshEnabled()) {
                        // Example: with 20 items and restCountForLoadMore 3, this fires once the
                        // last visible position is 17 or more. The flag set here stops repeat
                        // triggers until setLoadMoreRefreshing(false) is called.
                        setLoadMoreRefreshing(true);
                    }
                }
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A fresh wrapper is built on each call, so a header view, span lookup or error listener
        // set on an earlier wrapper is not carried over and must be set again afterwards.
        if (adapter != null) {
            loadMoreAdapter = new LoadMoreAdapter(adapter);
        } else {
            loadMoreAdapter = null;
        }
        super.setAdapter(loadMoreAdapter);
    }

    /**
     * 在所有状态下都处理加载更多检查
     *
     * <p>默认只在静止状态检查（SCROLL_STATE_IDLE）。
     * @param checkLoadMoreInAllState
     *            true检查所有，false只检查静止
     */
    public void setCheckLoadMoreInAllState(boolean checkLoadMoreInAllState) {
        this.checkLoadMoreInAllState = checkLoadMoreInAllState;
    }

    /**
     * 设置头部
     */
    public void setHeaderView(View headerView) {
        // No effect before setAdapter; the header is stored on the wrapper and the whole list is
        // redrawn.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.headerView = headerView;
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否加载错误
     */
    public void setLoadErrorShowing(boolean error) {
        if (loadMoreAdapter == null) {
            return;
        }
        // Both branches only change the wrapper's load state. loadMoreRefreshing is left as it is,
        // so the scroll check stays blocked until setLoadMoreRefreshing(false).
        if (error) {
            // 显示加载错误
            loadMoreAdapter.loadState = -10001;
        } else {
            // 不显示加载状态
            loadMoreAdapter.loadState = -10002;
        }

        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * 设置是否可以加载更多，若可以则会在到达底部时触发加载更多回调
     * @param loadMoreRefreshEnabled 是否可以加载更多
     */
    public void setLoadMoreRefreshEnabled(boolean loadMoreRefreshEnabled) {
        this.loadMoreRefreshEnabled = loadMoreRefreshEnabled;
    }

    /**
     * 加载更多是否正在加载
     * @param loadMoreRefreshing true加载中，false未加载
     */
    public void setLoadMoreRefreshing(boolean loadMoreRefreshing) {
        // The scroll check calls this with true. false writes the same state value as
        // setLoadErrorShowing(false) and re-enables the scroll check.
        this.loadMoreRefreshing = loadMoreRefreshing;
        if (loadMoreAdapter != null) {
            if (loadMoreRefreshing) {
                // 显示加载中
                loadMoreAdapter.loadState = -10000;
            } else {
                loadMoreAdapter.loadState = -10002;
            }
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置已加载全部数据
     */
    public void setNoMoreData() {
        if (loadMoreAdapter == null) {
            return;
        }
        // Like the error state, this leaves loadMoreRefreshing unchanged;
        // setLoadMoreRefreshEnabled(false) is what turns the scroll check off.
        loadMoreAdapter.loadState = -10003;
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * 设置加载错误结果提示点击监听
     * @param listener
     *            OnLoadMoreErrorClickListener
     */
    public void setOnLoadMoreErrorClickListener(OnLoadMoreErrorClickListener listener) {
        if (loadMoreAdapter == null) {
            return;
        }
        loadMoreAdapter.setOnLoadMoreErrorClickListener(listener);
    }

    /**
     * 设置当剩余多少个就开始加载更多
     * @param restCountForLoadMore
     *            剩余的项
     */
    public void setRestCountForLoadMore(int restCountForLoadMore) {
        // Values of zero or below become 1, so -2 is stored as 1 and the last item must then be
        // visible to trigger.
        this.restCountForLoadMore = restCountForLoadMore <= 0 ? 1 : restCountForLoadMore;
    }

    /**
     * 配置需要放在setAdapter之后
     * @param spanSizeLookup
     *            设置占位
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        if (loadMoreAdapter != null) {
            // Stored on the current wrapper only; a later setAdapter replaces the wrapper and
            // drops it.
            loadMoreAdapter.spanSizeLookup = spanSizeLookup;
        }
    }


    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {

    }
}
