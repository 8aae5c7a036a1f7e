/*
 * Decides whether the "me" page shows an advert, using the ad-config network result. A failure, a
 * null resource or a resource with an empty ad name hides the fragment's ad area. A usable
 * resource is stored on the fragment before the read-marking and show calls run.
 */
package app.personal.likes;

import android.text.TextUtils;

import common.log.LogUtil;
import app.adsdk.config.AdPosId;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

/**
 * Holds the fragment it drives and only touches it through the two result callbacks, so it lives
 * as long as the request that uses it.
 */
public class AdConfigCallback implements AdConfigNetRequest.AdConfigCallback {
    public AdConfigCallback(MeTabFragment meTabFragment) {
        fragment = meTabFragment;
    }

    @Override
    public void onFailure(String errMsg) {
        String tag = MeTabFragment.TAG;
        fragment.hideAdRoot();
    }

    @Override
    public void onSuccess(OldAdvertResource resource) {
        String tag = MeTabFragment.TAG;
        new StringBuilder("realTime access to ad config is success , adPosId is ").append(AdPosId.ME_PAGE_MINE).toString();

        LogUtil.log("advertResource: ", resource);
        // Both checks are needed: a null resource and a resource whose ad name is null or empty
        // both fall through to hiding the ad area.
        if (resource != null && !TextUtils.isEmpty(resource.getAdName())) {
            // Set before markAdsRead and showAdView so those calls see the resource from this
            // response and not an older one.
            fragment.advertResource = resource;
            fragment.markAdsRead();
            fragment.showAdView();
        } else {
            fragment.hideAdRoot();
        }

    }

    public final MeTabFragment fragment;
}
