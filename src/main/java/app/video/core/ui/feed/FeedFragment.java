package app.video.core.ui.feed;

import app.clip.main.home.page.BaseTabFragment;

/**
 * A pager page (a home tab page, as the feed listeners that cast their owner expect) that lists the feed of the category its page key names, as a one-column list.
 */
public class FeedFragment extends BaseTabFragment {
}
