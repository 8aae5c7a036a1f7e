package core.app.feature.permission;

import app.coin.RaldadorManager;

/**
 * Whether sharing a post can still earn coins: the share reward must be on, and the post not
 * yet rewarded. The detail page uses it to pick the share tip (with or without coins) and to
 * leave the share report to the reward flow when a reward is due.
 */
public class PostPermissionHelper {

    public static class Holder {
        public static final PostPermissionHelper INSTANCE = new PostPermissionHelper();
    }

    public boolean isEnabled() {
        return RaldadorManager.getInstance().isShareEnabled();
    }

    public boolean isPermitted(String resourceId) {
        return isEnabled() && RaldadorManager.getInstance().canGetShareReward(resourceId);
    }
}
