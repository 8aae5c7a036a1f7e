/*
 * Handles ad events for the magic status fragment. A click sets the shared ad show flag and sends
 * a request through the RaldadorManager singleton. A shown event submits the first ad group of the
 * fragment's advert resource and passes its header creative to the feed adapter's default ad
 * display.
 */
package app.magic.listeners;

import android.text.TextUtils;

import app.clip.status.ad.state.AdShowState;
import app.coin.RaldadorManager;
import app.feed.adapter.BaseFeedAdapter;
import app.sdk.ad.core.render.view.video.listener.AdEventListener;
import app.sdk.ad.core.render.view.video.listener.AdScreenType;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.List;

/**
 * 广告点击与展示回调
 */
public class MagicAdListener extends AdEventListener {
    public final MagicStatusFragment fragment;

    public MagicAdListener(MagicStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked(AdScreenType screenType) {
        // The second request argument is "1" only for a video screen click and "0" for every other
        // screen type.
        String  vipType = "0";
        if (screenType == AdScreenType.SCREEN_VIDEO) {
            vipType = "1";
        }
        // This is a static flag in AdShowState, so it is visible outside this listener, and this
        // listener never clears it.
        AdShowState.adClicked = true;
        RaldadorManager.getInstance().request("46", vipType, MagicStatusFragment.getRefreshListener(fragment));
    }

    @Override
    public void onAdShown() {
        if (MagicStatusFragment.getAdvertResource(fragment) != null) {
            List<OldAdvertResource.AdvertGroup> adGroups = MagicStatusFragment.getAdvertResource(fragment).adGroups;
            // A null or empty group list ends here. Only index 0 is used, so any later groups are
            // neither submitted nor shown.
            if (adGroups != null && adGroups.size() > 0) {
                OldAdvertResource.AdvertGroup adGroup = adGroups.get(0);
                MagicStatusFragment.submitAdvertResource(fragment, adGroup);
                if (adGroup.headerCreative != null) {
                    // An empty or null image or video URL becomes "", so showDefaultAd never
                    // receives null for either. The target is passed as it is and may be null.
                    String image = !TextUtils.isEmpty(adGroup.headerCreative.image) ? adGroup.headerCreative.image : "";
                    String videoUrl =
                            !TextUtils.isEmpty(adGroup.headerCreative.videoUrl) ? adGroup.headerCreative.videoUrl : "";
                    String target = adGroup.headerCreative.target;
                    BaseFeedAdapter.showDefaultAd(MagicStatusFragment.getAdvertResource(fragment), adGroup, image, videoUrl, target);
                }
            }
        }
    }
}
