package app.clip.main.home.page;

import android.os.Bundle;

import app.clip.status.feed.tab.HomeTabFragment;

/**
 * The page of one home category, as HomeTabAdapter creates it; channel is its tab id.
 */
public class BaseTabFragment extends HomeTabFragment {
    public String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = tabId;
    }
}
