package app.clip.core.home.poster;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

import app.base.AppContext;

/**
 * The publisher page's tabs: the publisher's posts (a grid, paged from the server). The page is
 * told of the publisher's details and post count once the first page of posts arrives.
 */
public class PosterPagerAdapter extends FragmentStatePagerAdapter {
    public final String postFrom;
    public String userId;
    public AuthorLoadListener authorLoadListener;
    public PosterPostsFragment postsFragment;
    /** The publisher's post count once known (-1 before). */
    public int postCount = -1;

    public PosterPagerAdapter(@NonNull FragmentManager fm, String postFrom) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.postFrom = postFrom;
    }

    /** Starts over with the current userId: the posts tab loads its first page again. */
    public void refresh() {
        postCount = -1;
        if (postsFragment != null) {
            postsFragment.reload(userId);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        postsFragment = PosterPostsFragment.newInstance(userId, postFrom);
        return postsFragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof PosterPostsFragment) {
            postsFragment = (PosterPostsFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PosterPostsFragment.countText(AppContext.getContext(), postCount);
    }

    /** From the posts tab: what the first page said of the publisher. */
    public void onAuthorLoaded(ResourceAuthorInfo author, int total) {
        postCount = total;
        if (authorLoadListener != null) {
            authorLoadListener.onAuthorLoaded(author, total);
        }
    }
}
