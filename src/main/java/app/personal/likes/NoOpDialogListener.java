/*
 * Share listener whose two callbacks do nothing. It is used where a listener is needed but the
 * result does not matter.
 */
package app.personal.likes;

import app.basic.share.ShareManager;
import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

public class NoOpDialogListener implements ShareManager.ShareListener {
    /**
     * The fragment argument is accepted but not kept.
     */
    public NoOpDialogListener(MeTabFragment meTabFragment) {
    }

    @Override
    public void onShareResult(ShareContent shareContent, ShareTarget shareTarget) {

    }

    @Override
    public void onShareResultWithCode(ShareContent shareContent, ShareTarget shareTarget, int i) {

    }
}
