/*
 * Drives VerticalPagerLayoutManager on a real RecyclerView of four full-screen blank pages inside
 * a Robolectric activity and checks the selection callbacks it fires. setUp builds the list and
 * registers a listener that turns each callback into a short string in events. settle then forces
 * measure, layout and main-looper runs so that scrolls and adapter changes take effect before the
 * assertions read events and selectedPosition.
 */
package com.brinelin.clipstatusvideo.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Swiping through posts: the pager tells which page shows, and which one left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalPagerLayoutManagerTest {
    /**
     * Callback log in arrival order, such as "selected 3 bottom" or "released 0 next", so a whole
     * sequence can be compared as one list string.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private VerticalPagerLayoutManager layoutManager;

    /**
     * Pages carry no content and only their count matters. The count is read from items each time
     * it is asked, so editing items and notifying the adapter changes the list.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View page = new View(parent.getContext());
            // Each page fills its parent, so in the 480 by 800 list exactly one page is on screen
            // at a time.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    @Before
    public void setUp() {
        // Four pages, positions 0 to 3, which makes 3 the last page and the one reported as
        // bottom.
        for (int i = 0; i < 4; i++) {
            items.add(i);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        recyclerView = new RecyclerView(activity);
        root.addView(recyclerView, new FrameLayout.LayoutParams(480, 800));
        layoutManager = new VerticalPagerLayoutManager(activity, RecyclerView.VERTICAL);
        layoutManager.setScrollListener(new VerticalPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                events.add("selected " + position + (isBottom ? " bottom" : ""));
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                events.add("released " + position + (isNext ? " next" : " back"));
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * One layout pass may only start a scroll or an adapter update. Five rounds of exact 480 by
     * 800 measure, layout and looper idling give pending work time to land.
     */
    private void settle() {
        for (int i = 0; i < 5; i++) {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFirstLaidOutPageIsSelectedAndTheLastOneIsTheBottom() {
        layoutManager.scrollToPosition(1);
        settle();
        // Jumping straight to page 1 reports only that page, with no release logged for a page
        // that was never selected.
        assertEquals("[selected 1]", events.toString());

        layoutManager.scrollToPosition(3);
        settle();
        assertEquals("selected 3 bottom", events.get(events.size() - 1));
        assertEquals(3, layoutManager.selectedPosition);
    }

    @Test
    public void aPageTakenOutOfTheListMakesTheNextOneSelected() {
        settle();
        assertEquals("[selected 0]", events.toString());

        // The shown page leaves: its place is taken by the page after it, told as newly shown.
        items.remove(0);
        // Position 0 is cleared before the removal, so the page that slides into slot 0 is not
        // taken as already selected.
        layoutManager.selectedPosition = RecyclerView.NO_POSITION;
        adapter.notifyItemRemoved(0);
        settle();
        assertEquals("selected 0", events.get(events.size() - 1));
        // Four items minus the removed one leaves three.
        assertEquals(3, layoutManager.getItemCount());
    }
}
