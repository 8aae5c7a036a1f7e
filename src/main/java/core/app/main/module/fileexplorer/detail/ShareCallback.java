/*
 * Shows a failure toast when a share from the download pager does not go through. A successful
 * share says nothing.
 */
package core.app.main.module.fileexplorer.detail;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;

import app.basic.share.ShareManager;
import app.widget.toast.ToastUtils;

/**
 * A share from the download pager that did not go through says so.
 */
public class ShareCallback implements ShareManager.ShareListener {
    public final DownloadDetailPageActivity activity;

    public ShareCallback(DownloadDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean success) {
        // The toast is skipped once the activity is destroyed, because the result can arrive after
        // the page has closed.
        if (!success && !activity.isDestroyed()) {
            ToastUtils.show(activity, R.string.share_fail);
        }
    }
}
