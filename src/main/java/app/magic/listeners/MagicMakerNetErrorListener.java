/*
 * Handles confirmation on the network error dialog. It dismisses the dialog held by the maker
 * activity, clears that reference, and then finishes the activity, so confirming always leaves the
 * maker screen.
 */
package app.magic.listeners;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.magic.ui.NetWorkErrorDialog;

/**
 * 网络错误点击确认后的监听逻辑
 */
public class MagicMakerNetErrorListener implements NetWorkErrorDialog.NetWorkErrorListener {

    public final MagicMakerActivity activity;

    public MagicMakerNetErrorListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    public void onConfirm() {
        if (MagicMakerActivity.getNetworkErrorDialog(activity) != null) {
            MagicMakerActivity.getNetworkErrorDialog(activity).dismiss();
            MagicMakerActivity.setNetworkErrorDialog(activity, null);
        }
        activity.finish();
    }
}
