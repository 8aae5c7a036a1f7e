package lib.clip.app.launch;

import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.lang.ref.WeakReference;

/**
 * The splash's answer to the launch ad load: a poster is shown (its image loads into
 * LaunchImageTarget), no ad goes straight on to the main screen. A splash already closed hears
 * nothing.
 */
public class LaunchAdListener implements LaunchAdManager.Callback {

    private final WeakReference<LaunchActivity> activityRef;

    public LaunchAdListener(LaunchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAdLoaded(OldAdvertResource adRes) {
        LaunchActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            LaunchActivity.showAdImage(activity, adRes);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        LaunchActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            LaunchActivity.finishToMain(activity);
        }
    }
}
