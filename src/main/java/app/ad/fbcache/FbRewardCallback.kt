/*
 * Reports the request and click events of an Audience Network rewarded ad for one
 * OldAdvertResource and AdvertGroup. Load start follows the same cached-versus-live split as
 * FbCacheCallback, and a video click reports a click and then posts the resource's clickUrl. Load
 * success, load failure, media download and plain ad clicks have empty bodies here.
 */
package app.ad.fbcache

import app.ad.callback.AdCacheCallback
import app.share.ads.AdReportUtils
import com.xl.oversea.ad.common.util.printAd
import com.cyvolio.vc.ad.bean.OldAdvertResource
import com.cyvolio.vc.ad.bean.OldAdvertResource.AdvertGroup

class FbRewardCallback(
    val resource: OldAdvertResource?,
    val callback: AdvertGroup?
) : AdCacheCallback<Any> {


    override fun onStartLoad(cached: Boolean, unitId: String?) {
        printAd(resource?.landingPage,
            "[DefaultRewardCallback] onStartLoad${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, unitId is $unitId")
        // createTime is stamped before either request report is sent.
        resource?.createTime = System.currentTimeMillis()
        if (cached) {
            AdReportUtils.reportRequestPreload(resource, callback, null, 4)
        } else {
            AdReportUtils.reportRequest(resource, callback, null)
        }
    }

    override fun onLoadSuccess(cached: Boolean, unitId: String?, data: Any?) {
    }

    override fun onLoadFailure(cached: Boolean, errorMsg: String?, errorCode: Int) {
    }

    /**
     * Rewarded clicks arrive through this callback rather than onAdClicked, whose body is empty.
     */
    override fun onVideoAdClicked(data: Any?) {
        printAd(resource?.landingPage,
            "[DefaultRewardCallback] onVideoAdClicked${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, unitId is $data")
        AdReportUtils.reportClick(resource, callback, null)
        AdReportUtils.postAsyncTask(resource?.clickUrl)

    }

    override fun onEndcardShow(unitId: Any) {
        printAd(resource?.landingPage,
            "[DefaultRewardCallback] onEndcardShow${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, unitId is $unitId")
    }

    override fun onMediaDownloaded(cached: Boolean) {
    }

    override fun onAdClicked(rewarded: Boolean) {
    }
}
