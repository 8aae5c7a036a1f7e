package app.personal.likes;

import app.login.LoginListener;

import com.brinelin.clip.status.video.R;

/**
 * Keeps the post tab count in step when the login event bus reports an unlike.
 */
public class PostCountListener implements LoginListener {

    public final PersonalPostFragment fragment;

    public PostCountListener(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onUnlike(String itemId) {
        this.fragment.adapter.removePostById(itemId);
        PersonalPostFragment.getFetcher(fragment).removeLiked(itemId);
        // A zero count is first seeded from the fetcher's refresh count, then decremented. Refresh
        // count 5 gives 5, then 4, shown as "4 Posts".
        if (PersonalPostFragment.getPostCount(fragment) == 0) {
            PersonalPostFragment.setPostCount(fragment,
                PersonalPostFragment.getFetcher(fragment).getRefreshCount());
        }
        // The decrement happens whether or not the item was in the list.
        PersonalPostFragment.setPostCount(fragment, PersonalPostFragment.getPostCount(fragment) - 1);
        String strLogLikeNumber = "set Post Num:" + PersonalPostFragment.getPostCount(fragment);
        if (PersonalPostFragment.getListener(this.fragment) != null) {
            // Clamped at 0 only while a listener is set. A count of 1 becomes 0, shows "0 Post"
            // and then the empty state.
            if (PersonalPostFragment.getPostCount(fragment) <= 0) {
                PersonalPostFragment.setPostCount(fragment, 0);
            }
            if (PersonalPostFragment.getPostCount(fragment) <= 1) {
                PersonalPostFragment.getListener(this.fragment)
                    .onStatus(1, PersonalPostFragment.getPostCount(fragment) + " " +
                        this.fragment.getContext().getResources().getString(R.string.post_page_post));
                if (PersonalPostFragment.getPostCount(fragment) == 0) {
                    PersonalPostFragment.updateEmptyState(this.fragment, false);
                }
            } else if (PersonalPostFragment.getPostCount(fragment) >= 2) {
                PersonalPostFragment.getListener(this.fragment)
                    .onStatus(1, PersonalPostFragment.getPostCount(fragment) + " " +
                        this.fragment.getContext().getResources().getString(R.string.post_page_posts));
            }
        }
    }
}
