package app.video.core.ui.feed;

import app.clip.status.feed.tab.HomeTabFragment;

/**
 * A pager page that lists the feed of the category its page key names, as a one-column list.
 */
public class FeedFragment extends HomeTabFragment {
}
