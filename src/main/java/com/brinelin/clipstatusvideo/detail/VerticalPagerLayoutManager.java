package com.brinelin.clipstatusvideo.detail;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A full-page pager on a RecyclerView: each item fills the list, a fling or drag settles on one
 * item, and the listener hears which page is now shown (after the first layout, after a scroll
 * settles, and after the data changed the page under the view) and which page left the screen.
 */
public class VerticalPagerLayoutManager extends LinearLayoutManager
        implements RecyclerView.OnChildAttachStateChangeListener {

    public interface OnViewPagerListener {
        /** position is now the page shown; isBottom when it is the last one. */
        void onPageSelected(int position, boolean isBottom);

        /** The page at position left the screen; isNext when the list moved on to a later page. */
        void onPageRelease(boolean isNext, int position);
    }

    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public OnViewPagerListener listener;
    public RecyclerView recyclerView;
    public int selectedPosition = RecyclerView.NO_POSITION;
    /** The direction of the last scroll step: positive towards later pages. */
    public int drift = 0;

    public final Runnable checkSelection = this::checkSelection;

    public VerticalPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setScrollListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        view.removeCallbacks(checkSelection);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView != null) {
            // Told after the layout pass, so the listener may change the list.
            recyclerView.removeCallbacks(checkSelection);
            recyclerView.post(checkSelection);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            checkSelection();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /** Tells the listener when the page the list rests on is not the one it was last told of. */
    public void checkSelection() {
        if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            listener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        int position = getPosition(view);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onPageRelease(drift >= 0, position);
        }
    }
}
