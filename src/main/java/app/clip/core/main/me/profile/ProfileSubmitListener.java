package app.clip.core.main.me.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.UpdateProfileFetcher;

/** How the profile update ended: saved closes the editor, refused keeps it with the reason shown. */
public class ProfileSubmitListener implements UpdateProfileFetcher.UpdateCallback, UpdateProfileTask.Result {
    public final EditProfileActivity activity;

    public ProfileSubmitListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdated() {
        activity.progressBar.setVisibility(View.GONE);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onUpdateFailed(int code, String msg) {
        activity.progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.publish_error) : msg, 0, 0);
    }
}
