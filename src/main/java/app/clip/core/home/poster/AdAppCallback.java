package app.clip.core.home.poster;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;
import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

/**
 * The ad config of the publisher page's position: an advert is shown in the header's ad slot, no
 * advert (or a failure) takes the slot away.
 */
public class AdAppCallback implements AdConfigNetRequest.AdConfigCallback {
    public final PosterActivity activity;

    public AdAppCallback(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OldAdvertResource adRes) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PosterActivity.setAdvertResource(activity, adRes);
        PosterActivity.callClearAdFlags(activity);
        PosterActivity.callShowNativeAd(activity);
    }

    @Override
    public void onFailure(String message) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PosterActivity.hideNativeAd(activity);
    }
}
