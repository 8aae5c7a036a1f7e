/*
 * A single Robolectric test builds a BottomNavLayout by hand over a ViewPager with a bare
 * three-page adapter. It checks that item selection follows the pager's current page even without
 * taps, that the click listener receives the tapped item with its tag, and that the video style
 * clears the bar's background.
 */
package com.brinelin.clipstatusvideo.main.bottomnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.feed.adapter.TabInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomNavLayoutTest {

    @Test
    public void theBarFollowsThePagerAndTellsWhichItemWasTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the bar is built, so the bar's views are created under an
        // AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<TabInfo> tabs = Arrays.asList(new TabInfo("home", "Home"), new TabInfo("video", "Video"),
                new TabInfo("me", "Me"));
        ViewPager pager = new ViewPager(activity);
        // Pages are plain Views, and a page matches its object by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        BottomNavLayout bar = new BottomNavLayout(activity);
        // Once wired, the item for pager page 0, home, starts selected.
        bar.setupWithViewPager(pager, tabs);

        assertTrue(bar.getBottomItemView("home").iconView.isSelected());
        // Moving the pager in code, with no tap, moves the selection to me.
        pager.setCurrentItem(2);
        assertFalse(bar.getBottomItemView("home").iconView.isSelected());
        assertTrue(bar.getBottomItemView("me").iconView.isSelected());

        BottomItemView[] tapped = new BottomItemView[1];
        // A one-element array holds the result, since the lambda can only capture effectively
        // final locals.
        bar.setOnNavClickListener(item -> tapped[0] = item);
        bar.getBottomItemView("video").performClick();
        assertSame(bar.getBottomItemView("video"), tapped[0]);
        assertEquals("video", tapped[0].getNavTag());

        // With video style on and video as the current tag, the bar's background turns
        // transparent.
        bar.setVideoStyle(activity, tabs, true, "video");
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
    }
}
