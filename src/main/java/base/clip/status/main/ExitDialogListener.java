package base.clip.status.main;

import android.app.Activity;

import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;

import java.lang.ref.WeakReference;

/** The exit confirmation shown while uploads are pending: confirming leaves the app, cancel stays. */
public class ExitDialogListener implements DeleteFileDialog.DeleteActionListener {

    private final WeakReference<Activity> activity;

    public ExitDialogListener(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onConfirm() {
        Activity host = activity.get();
        if (host != null && !host.isFinishing()) {
            host.finish();
        }
    }

    @Override
    public void onCancel() {
    }
}
