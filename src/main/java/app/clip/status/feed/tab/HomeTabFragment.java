package app.clip.status.feed.tab;

import android.os.Bundle;

import app.feed.adapter.HomeFeedFragment;

/**
 * A category tab of the home page: which feed it lists (tabId), as a list or a two-column grid
 * (layoutStyle "waterfall"), the topic group shown above it (topicKeyword) and the places of its
 * operation and hot-words rows (startIndex, endIndex). All come from the page arguments
 * PageFragment.newInstance wrote, read before the feed is wired.
 */
public abstract class HomeTabFragment extends HomeFeedFragment {
    public String tabId = "";
    public String layoutStyle;
    public String topicKeyword;
    public int startIndex;
    public int endIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getString("page_key", "");
            layoutStyle = args.getString("page_layout");
            topicKeyword = args.getString("page_group_id");
            startIndex = args.getInt("page_op_id");
            endIndex = args.getInt("page_hot_word_id");
        }
        super.onCreate(savedInstanceState);
    }
}
