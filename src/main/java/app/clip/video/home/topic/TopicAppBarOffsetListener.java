package app.clip.video.home.topic;

import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.xl.basic.xlui.widget.NavigationTitleBar;

/**
 * The topic header collapsing: once it is fully collapsed the title bar shows the topic's name
 * (the big title is gone), and while any of the header shows the bar's title is empty.
 */
public class TopicAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final TopicDetailActivity activity;
    public final NavigationTitleBar navigationBar;

    public TopicAppBarOffsetListener(TopicDetailActivity activity, NavigationTitleBar navigationBar) {
        this.activity = activity;
        this.navigationBar = navigationBar;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (navigationBar == null) {
            return;
        }
        boolean collapsed = appBarLayout.getTotalScrollRange() > 0
                && Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
        navigationBar.setTitle(collapsed ? TopicDetailActivity.getTopicName(activity) : "");
    }
}
