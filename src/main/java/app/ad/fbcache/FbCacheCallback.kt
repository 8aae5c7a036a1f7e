/*
 * Turns Audience Network cache and load lifecycle events into AdReportUtils reports for one
 * OldAdvertResource and AdvertGroup. Each event logs through printAd with the ad position tag,
 * stamps a time field on the resource and then picks a report by the cached flag. Cached loads go
 * to the preload reports with the constant 4, and live loads go to the plain request reports. On
 * failure, the error code and message are written into the resource's adText and packageName
 * fields before reporting.
 */
package app.ad.fbcache

import app.ad.callback.AdCacheCallback
import app.share.ads.AdReportUtils
import com.xl.oversea.ad.common.util.printAd
import com.cyvolio.vc.ad.bean.OldAdvertResource
import com.cyvolio.vc.ad.bean.OldAdvertResource.AdvertGroup

class FbCacheCallback(
    val resource: OldAdvertResource?,
    val callback: AdvertGroup? = null
) : AdCacheCallback<Any> {

    fun reset() {

    }

    /**
     * The cached flag picks a preload report over a live request report, and the same split is
     * applied again on success and failure.
     */
    override fun onStartLoad(cached: Boolean, unitId: String?) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onStartLoad${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, unitId is $unitId")
        resource?.createTime = System.currentTimeMillis()
        if (cached) {
            AdReportUtils.reportRequestPreload(resource, callback, null, 4)
        } else {
            AdReportUtils.reportRequest(resource, callback, null)
        }
    }

    override fun onLoadSuccess(cached: Boolean, unitId: String?, data: Any?) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onLoadSuccess${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, unitId is $unitId")
        // Success and failure both stamp lastClickTime, which therefore marks when the load
        // finished rather than a click.
        resource?.lastClickTime = System.currentTimeMillis()
        if (cached) {
            AdReportUtils.reportRequestPreloadSuccess(resource, callback, null, 4)
        }
        else {
            AdReportUtils.reportRequestSuccess(resource, callback, null)
        }
    }

    override fun onLoadFailure(cached: Boolean, errorMsg: String?, errorCode: Int) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onLoadFailure${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, errorMsg is $errorMsg, errorCode is $errorCode")
        resource?.lastClickTime = System.currentTimeMillis()
        // These fields hold the error, so their usual contents are overwritten on failure; for
        // example, code 3 with message "no fill" gives adText "3" and packageName "no fill".
        resource?.adText = errorCode.toString()
        resource?.packageName = errorMsg
        // Code -9110 is reported only as not shown, skipping request-fail reporting, as the log
        // text explains.
        if (errorCode == -9110) {
            AdReportUtils.reportNotShow(resource, callback)
            printAd(resource?.landingPage, "[DefaultFbCacheCallback] The Fb cloud control switch is turned off, no need to report the channel ad request")
        }
        else {
            // A failed preload reports only the preload failure, while a failed live request also
            // reports the ad as not shown.
            if (cached) {
                AdReportUtils.reportRequestPreloadFail(resource, callback, null, 4)
            } else {
                AdReportUtils.reportRequestFail(resource, callback, null)
                AdReportUtils.reportNotShow(resource, callback)
            }
        }

    }

    override fun onAdError(cached: Boolean, errorMsg: String, errorCode: Int, unitId: String?) {
    }

    override fun onShowSuccess(rewarded: Boolean) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onShowSuccess${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}")
        // expireTime records when the ad was shown.
        resource?.expireTime = System.currentTimeMillis()

        if (rewarded) {
            // The rewarded flag is passed to reportShow as is, so both branches differ only in
            // that argument.
            AdReportUtils.reportShow(resource, callback, true, null)
        }
        else {
            AdReportUtils.reportShow(resource, callback, false, null)
        }
        // extraInfo is handed to postAsyncTask after the show is reported.
        AdReportUtils.postAsyncTask(resource?.extraInfo)

    }

    override fun onShowFail(errorMsg: String?) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onShowFail${AdReportUtils.getAdPositionTag(
                resource,
                callback
            )}, errorMsg is $errorMsg")
    }

    override fun onAdClose(rewarded: Boolean, rewardName: String, value: Float) {
    }

    override fun onAdClicked(rewarded: Boolean) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onAdClicked")
        // The click report comes first, and then the resource's clickUrl is handed to
        // postAsyncTask.
        AdReportUtils.reportClick(resource, callback, null)
        AdReportUtils.postAsyncTask(resource?.clickUrl)

    }

    override fun onVideoAdClicked(data: Any?) {
    }

    override fun onVideoComplete(unitId: Any?) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onVideoComplete")
        // Finishing the video is reported as a reward video event with the same constant 4 used
        // for the preload reports.
        AdReportUtils.reportRewardVideo(resource, callback, null, 4)
    }

    override fun onMediaDownloaded(cached: Boolean) {
        printAd(resource?.landingPage,
            "[DefaultFbCacheCallback] onMediaDownloaded")
    }

    override fun onCached(cached: Boolean, unitId: Any) {
    }

    override fun onEndcardShow(unitId: Any) {
    }

}
