/*
 * Keeps the post count label of PersonalPostFragment current when an item is unliked. It removes
 * the item from the adapter and the fetcher and lowers its own running count, seeding that count
 * from the fetcher's refresh count whenever it is zero. It then sends a singular or plural label
 * with type 1 to the status listener, showing the empty state at zero.
 */
package app.personal.likes;

import app.login.LoginListener;

import com.brinelin.clip.status.video.R;

public class PostCountListener implements LoginListener {

    public final PersonalPostFragment fragment;
    /** The post count shown, 0 until the first unlike seeds it. */
    public int postCount;

    public PostCountListener(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onUnlike(String itemId) {
        this.fragment.adapter.removePostById(itemId);
        PersonalPostFragment.getDataFetcher(fragment).removeLiked(itemId);
        // A zero count is first seeded from the fetcher's post count, then decremented. Post
        // count 5 gives 5, then 4, shown as "4 Posts".
        if (postCount == 0) {
            postCount = PersonalPostFragment.getDataFetcher(fragment).getRefreshCount();
        }
        postCount = postCount - 1;
        String strLogLikeNumber = "set Post Num:" + postCount;
        if (PersonalPostFragment.getStatusListener(this.fragment) != null) {
            // The clamp happens only when a status listener is set. For example, a seed of 0
            // becomes -1 and is shown as "0"; a count that ends at 0 is seeded again on the next
            // unlike.
            if (postCount <= 0) {
                postCount = 0;
            }
            if (postCount <= 1) {
                PersonalPostFragment.getStatusListener(this.fragment)
                    .onStatus(1, postCount + " " +
                        this.fragment.getContext().getResources().getString(R.string.post_page_post));
                if (postCount == 0) {
                    PersonalPostFragment.updateEmptyState(this.fragment, false);
                }
            } else if (postCount >= 2) {
                PersonalPostFragment.getStatusListener(this.fragment)
                    .onStatus(1, postCount + " " +
                        this.fragment.getContext().getResources().getString(R.string.post_page_posts));
            }
        }
    }
}
