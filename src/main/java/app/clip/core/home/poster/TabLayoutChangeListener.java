/*
 * Registered as a layout-change listener, so every tab is restyled on each layout pass rather than
 * on selection events, with the tab layout read afresh from PosterActivity each time.
 */
package app.clip.core.home.poster;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.google.android.material.tabs.TabLayout;
import com.xl.thunder.commonui.widget.CustomTabLayout;

/**
 * Each time the publisher's tabs are laid out, the selected tab's title is bold in the accent
 * colour and the others plain.
 */
public class TabLayoutChangeListener implements View.OnLayoutChangeListener {
    public final PosterActivity activity;

    public TabLayoutChangeListener(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CustomTabLayout tabLayout = PosterActivity.getTabLayout(activity);
        // Returns quietly when the activity has no tab layout.
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View custom = tab == null ? null : tab.getCustomView();
            TextView text = custom == null ? null : custom.findViewById(android.R.id.text1);
            // Tabs with no custom view, or whose custom view has no text1 view, are left as they
            // are.
            if (text == null) {
                continue;
            }
            // Every tab that is not selected is reset to the default typeface and primary colour,
            // so a tab that lost selection turns plain on the next layout pass.
            boolean selected = tab.isSelected();
            text.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            text.setTextColor(activity.getResources().getColor(selected ? R.color.colorAccent : R.color.text_primary));
        }
    }
}
