/*
 * Registered on the panel's ViewPager. Page selection moves the bottom tab through
 * EmojiLinearLayout's static helpers, and only page 0 does more work. Scroll callbacks are
 * ignored.
 */
package lib.app.main.screens.template.textpicture.emoji;

import androidx.viewpager.widget.ViewPager;

import app.main.createtemplate.textpicture.emoji.RecentEmojiManager;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiContentRecyclerView;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.emoji.EmojiLinearLayout;

/**
 * Keeps the emoji panel's tab strip on the page shown; coming to the recent page (0) shows the
 * recent emoji as they are now.
 */
public class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

    public final EmojiLinearLayout layout;

    public EmojiPageChangeListener(EmojiLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        EmojiLinearLayout.applyBottomSelection(layout, position);
        if (position == 0) {
            EmojiLinearLayout.setRecentPageActive(layout, false);
            // Page 0 is found by the position tag that EmojiPagerAdapter gives each page. The
            // result is null when the ViewPager has not built that page or has already destroyed
            // it.
            EmojiContentRecyclerView recent = layout.mViewPager.findViewWithTag(0);
            if (recent != null) {
                recent.setData(RecentEmojiManager.getInstance().getRecentEmojis());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
