package base.clip.status.main;

import android.app.Activity;

import app.home.HomePrefs;
import com.brinelin.clipstatusvideo.main.invite.InviteCodeDataFetcher;

import java.lang.ref.WeakReference;

/** Marks the invite as reported once the server took it, so the main screen does not send it again. */
public class InviteResultCallback implements InviteCodeDataFetcher.Callback {

    private final WeakReference<Activity> activity;

    public InviteResultCallback(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onResult(boolean success, String inviteCode) {
        if (success) {
            HomePrefs.Holder.INSTANCE.markInvited();
        }
    }
}
