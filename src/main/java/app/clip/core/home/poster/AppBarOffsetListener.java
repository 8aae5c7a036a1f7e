/*
 * AppBarLayout calls onOffsetChanged on each scroll step; the last collapsed state is kept so the
 * title is rewritten only when that state flips.
 */
package app.clip.core.home.poster;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.google.android.material.appbar.AppBarLayout;
import com.xl.basic.xlui.widget.NavigationTitleBar;

/**
 * Once the publisher's header has scrolled away under the title bar, the title bar shows the
 * publisher's name; while the header shows, the title is empty.
 */
public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final PosterActivity activity;
    public boolean collapsed = false;

    public AppBarOffsetListener(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        NavigationTitleBar titleBar = PosterActivity.getTitleBar(activity);
        if (titleBar == null) {
            return;
        }
        // The header counts as gone once scrolled by its whole range less the title bar's height,
        // since the bar stays over it: a 600 px range and a 150 px bar give 450, so an offset of
        // -450 or lower collapses.
        int range = appBarLayout.getTotalScrollRange() - titleBar.getHeight();
        // verticalOffset is 0 when expanded and negative when scrolled up; a range of zero or less
        // never counts as collapsed.
        boolean nowCollapsed = range > 0 && -verticalOffset >= range;
        if (nowCollapsed == collapsed) {
            return;
        }
        collapsed = nowCollapsed;
        PostResource post = PosterActivity.getPostResource(activity);
        // A post without author info leaves the collapsed title empty.
        String name = post != null && post.getAuthorInfo() != null ? post.getAuthorInfo().getNickname() : null;
        titleBar.setTitle(collapsed && name != null ? name : "");
    }
}
