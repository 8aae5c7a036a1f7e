/*
 * Keeps LikeFragment in step with like changes reported through LikeChangeListener. For media type
 * 2 it removes the post from the adapter and from the fetcher's pending entries. If a status
 * listener is set, it then reports the fetcher's total with a singular or plural label and shows
 * the empty state at zero; every other type is ignored.
 */
package app.personal.likes;

import app.like.LikeChangeListener;

public class LikeEventListener implements LikeChangeListener {

    public final LikeFragment fragment;

    public LikeEventListener(LikeFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onLikeChanged(int mediaType, String id, int action) {
        switch (mediaType) {
            case 1:
                break;
            case 2:
                fragment.adapter.removePostById(id);
                LikeFragment.getFetcher(fragment).removePending(id);
                if (LikeFragment.getListener(fragment) == null) {
                    return;
                }
                // Example: a total of 1 sends "1 Like", 0 sends "0 Like" and also shows the empty
                // state, and 3 sends "3 Likes".
                if (LikeFragment.getFetcher(fragment).getTotalCount() < 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getFetcher(fragment).getTotalCount() +
                                    " " +
                                    "Like");
                    if (LikeFragment.getFetcher(fragment).getTotalCount() == 0) {
                        LikeFragment.updateEmptyState(fragment, false);
                    }
                } else if (LikeFragment.getFetcher(fragment).getTotalCount() >= 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getFetcher(fragment).getTotalCount() +
                                    " " +
                                    "Likes");
                }
                break;
            default:
                break;
        }
    }
}
