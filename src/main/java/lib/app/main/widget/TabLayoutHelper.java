package lib.app.main.widget;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * Spacing of a TabLayout's tabs: each tab view gets the margin on both sides.
 */
public final class TabLayoutHelper {

    private TabLayoutHelper() {
    }

    /** Sets margin pixels left and right of every tab; does nothing before the tabs exist. */
    public static void setTabMargin(TabLayout tabLayout, int margin) {
        if (tabLayout == null || tabLayout.getChildCount() == 0
                || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
                tab.setLayoutParams(params);
            }
        }
        tabLayout.requestLayout();
    }
}
