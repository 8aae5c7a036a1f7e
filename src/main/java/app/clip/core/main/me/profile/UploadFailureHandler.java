package app.clip.core.main.me.profile;

import android.view.View;

import app.base.common.util.thread.TaskExecutor;
import app.upload.UploadTask;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;

/** The avatar upload failed or ran out of time: the editor stops its spinner and says so. */
public class UploadFailureHandler implements UploadTask.FailureListener {
    public final EditProfileActivity activity;

    public UploadFailureHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed() {
        onUploadFailed();
    }

    /** May be called from the time limit's thread; the screen is changed on the main thread. */
    public void onUploadFailed() {
        TaskExecutor.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.progressBar.setVisibility(View.GONE);
            ToastUtils.showToast(activity, R.string.upload_file_fail);
        });
    }
}
