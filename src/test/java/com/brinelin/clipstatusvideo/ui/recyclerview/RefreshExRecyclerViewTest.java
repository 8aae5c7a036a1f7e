/*
 * Drives RefreshExRecyclerView through load-more on a 300 by 500 px view over twenty 100 px rows.
 * A counter serves as the refresh listener, and scroll-state changes are fed in by hand. A load is
 * expected only when the state turns idle near the end, only once while loading is flagged, and
 * never after load-more is disabled. The view appends a footer as an extra adapter item, which
 * shows loading, then a clickable error, then no more data.
 */
package com.brinelin.clipstatusvideo.ui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshExRecyclerViewTest {

    /** Twenty rows of 100 px. */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The count is mutable so the test can grow the list to 30 before notifying the insert.
         */
        int count = 20;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Measures and lays out at exactly 300 by 500, so five 100 px rows fit. It is called again
     * after each scrollToPosition because a scroll only takes effect on the next layout.
     */
    static void layout(RecyclerView view) {
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    @Test
    public void loadsMoreOnceNearTheEndThenShowsErrorAndNoMoreData() {
        RefreshExRecyclerView view = new RefreshExRecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        RowAdapter rows = new RowAdapter();
        view.setAdapter(rows);
        view.setLoadMoreRefreshEnabled(true);
        int[] loads = {0};
        view.setOnRefreshListener(() -> loads[0]++);
        layout(view);

        // First screen: rows 0..4 visible, 15 left, nothing to load yet.
        view.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);

        // After this layout rows 15 to 19 are on screen. The dragging state must not start a load;
        // the idle state that follows loads once.
        view.scrollToPosition(19);
        layout(view);
        view.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        assertEquals(0, loads[0]);
        view.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertTrue(view.isLoadMoreRefreshing());
        // The loading footer is the 21st item; while loading no second request starts.
        assertEquals(21, view.getAdapter().getItemCount());
        view.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        // A failed page: the footer turns into "click to load", whose click reaches the listener.
        view.setLoadMoreRefreshing(false);
        // Loading is ended before the error is shown. Scrolling to position 20 brings the footer
        // on screen, so its view holder exists to be clicked.
        view.setLoadErrorShowing(true);
        int[] retries = {0};
        view.setOnLoadMoreErrorClickListener(() -> retries[0]++);
        view.scrollToPosition(20);
        layout(view);
        RecyclerView.ViewHolder footer = view.findViewHolderForAdapterPosition(20);
        footer.itemView.performClick();
        assertEquals(1, retries[0]);

        // The next page came, then the end: footer stays as "no more data", loading ends the list.
        rows.count = 30;
        // With 30 rows plus the footer the adapter reports 31 items. Load-more is then disabled,
        // so reaching the end and going idle leaves the count at 1.
        rows.notifyItemRangeInserted(20, 10);
        view.setNoMoreData();
        assertEquals(31, view.getAdapter().getItemCount());
        view.setLoadMoreRefreshEnabled(false);
        view.scrollToPosition(30);
        layout(view);
        view.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
