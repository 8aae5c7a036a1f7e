package base.clip.app.ad.reward;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinelin.clip.status.video.R;
import com.xl.oversea.ad.common.callback.AdBizCallback;
import com.xl.oversea.ad.middleware.OkAd;

import app.adsdk.config.AdPosId;
import app.clip.core.ad.task.NativeAdShowTask;

/**
 * The ad an immersive task page shows in its ad slot (the task page's position, VTASK_PAGE) when
 * the page asks for it with the switch key.
 */
public final class RewardAdConfig {
    public static final String switchKey = "vtask_page_ad";
    public static final Loader loader = new Loader(AdPosId.VTASK_PAGE);

    private RewardAdConfig() {
    }

    public static final class Loader {
        public final AdPosId adPosId;
        private NativeAdShowTask task;

        Loader(AdPosId adPosId) {
            this.adPosId = adPosId;
        }

        /** An ad of the position is waiting in the ad middleware. */
        public boolean isAvailable() {
            return OkAd.checkAdAvailable(adPosId.posId);
        }

        public void show(Activity activity, ViewGroup container, AdBizCallback callback) {
            if (task != null) {
                task.release();
            }
            task = NativeAdShowTask.create(adPosId);
            FrameLayout frame = container instanceof FrameLayout ? (FrameLayout) container : null;
            View root = activity.findViewById(R.id.rl_ad_root_content);
            task.loadAd(switchKey, callback, root, null, null, null, frame);
        }

        /** Empties and hides the activity's ad slot. */
        public void hide(Activity activity) {
            if (task != null) {
                task.release();
                task = null;
            }
            View root = activity.findViewById(R.id.rl_ad_root_content);
            if (root != null) {
                root.setVisibility(View.GONE);
            }
            View container = activity.findViewById(R.id.fl_ad_root_content);
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
            }
        }
    }
}
