package core.clip.status.main.gambling.widget;

import android.os.Handler;

import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog;

import common.util.CountDownTimerHelper;

/**
 * The expire dialog's second tick while it is open: once the dialog is no longer showing (closed
 * by its owner's window going away), the tick stops by itself.
 */
public class ExpireCountdown extends CountDownTimerHelper {
    public final ExpireDialog dialog;

    public ExpireCountdown(ExpireDialog dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    public void onTimer() {
        if (!dialog.isShowing()) {
            stop();
        }
    }
}
