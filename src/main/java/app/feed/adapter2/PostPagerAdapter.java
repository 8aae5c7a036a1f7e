/*
 * Pager adapter for tabs whose pages come from one of the factories below. Each added tab takes a
 * fresh id from a static counter shared by all instances, and getItemId returns it, so a page's id
 * follows its tab rather than its index. getItemPosition answers POSITION_NONE, so the pager
 * treats every page as changed on each data-set change and rebuilds it.
 */
package app.feed.adapter2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.feed.adapter.FragmentFactory;
import app.feed.adapter.TabInfo;
import app.feed.adapter.TabPagerAdapter;
import app.video.core.ui.feed.FeedFragment;
import app.personal.likes.LikeFragment;
import app.personal.likes.PersonalPostFragment;

public class PostPagerAdapter extends TabPagerAdapter {
    public static final String TAG = "d";

    /**
     * Shared by every instance; addTab increments before assigning, so the first tab gets 1001,
     * the next 1002.
     */
    public static int nextPageId = 1000;

    public LikeFragment.StatusListener pageCallback;

    public PostPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, TAG);
    }

    @Override
    public long getItemId(int position) {
        TabInfo tab = getTab(position);
        if (tab != null) {
            return tab.timestamp;
        } else {
            // Falls back to the index when getTab finds no tab for it.
            return position;
        }
    }

    @Override
    public void addTab(@NonNull TabInfo tab) {
        nextPageId++;
        tab.timestamp = nextPageId;
        super.addTab(tab);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public interface OnPageActionListener {

        void onPageSelected(String pageKey);

        void onPageRemoved(String pageKey);
    }

    /**
     * Static, so it has no access to pageCallback and sets no listener on its FeedFragment.
     */
    public static class DefaultFragmentFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(int position, TabInfo tab) {
            String pageKey = tab.key;
            Fragment fragment = new FeedFragment();
            // Capacity 5 is only a size hint; two entries are stored.
            Bundle bundle = new Bundle(5);
            bundle.putInt("page_index", position);
            bundle.putString("page_key", pageKey);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * An inner class so it can read the enclosing adapter's pageCallback, which is copied at
     * creation; pages built before it is set get null.
     */
    public class LikeFragmentFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(int position, TabInfo tab) {
            String pageKey = tab.key;
            LikeFragment fragment = new LikeFragment();
            Bundle bundle = new Bundle(5);
            bundle.putInt("page_index", position);
            bundle.putString("page_key", pageKey);
            fragment.setArguments(bundle);
            fragment.listener = pageCallback;
            return fragment;
        }
    }

    public class PostFragmentFactory implements FragmentFactory {

        @Override
        public Fragment createFragment(int position, TabInfo tab) {
            String pageKey = tab.key;
            PersonalPostFragment fragment = new PersonalPostFragment();
            Bundle bundle = new Bundle(5);
            bundle.putInt("page_index", position);
            bundle.putString("page_key", pageKey);
            fragment.setArguments(bundle);
            // Same pattern as LikeFragmentFactory, but the callback goes to statusListener on a
            // PersonalPostFragment.
            fragment.statusListener = pageCallback;
            return fragment;
        }
    }
}
