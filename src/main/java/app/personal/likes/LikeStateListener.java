/*
 * Reacts to unlike events from the login event bus for LikeFragment. It removes the post from the
 * adapter and, only when the fetcher reports that it removed a pending entry, copies the fetcher's
 * total into likeCount. It then sends a singular or plural label to the status listener, showing
 * the empty state when the count reaches zero.
 */
package app.personal.likes;

import app.login.LoginListener;

public class LikeStateListener implements LoginListener {

    public final LikeFragment fragment;

    public LikeStateListener(LikeFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onUnlike(String id) {
        fragment.adapter.removePostById(id);
        if (LikeFragment.getFetcher(fragment).removePendingById(id)) {
            LikeFragment.setLikeCount(fragment, LikeFragment.getFetcher(fragment).getTotalCount());
            if (LikeFragment.getListener(this.fragment) != null) {
                if (LikeFragment.getLikeCount(fragment) < 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getLikeCount(fragment) + " " +
                                    "Like");
                    if (LikeFragment.getLikeCount(fragment) == 0) {
                        LikeFragment.updateEmptyState(this.fragment, false);
                    }
                } else if (LikeFragment.getLikeCount(fragment) >= 2) {
                    LikeFragment.getListener(this.fragment)
                            .onStatus(2, LikeFragment.getLikeCount(fragment) + " " +
                                    "Likes");
                }
            }
        }
    }
}
