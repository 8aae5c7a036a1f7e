/*
 * Forwards MtgNativeHandler callbacks for one MtgNativeAd to its IAdCallback. Load callbacks are
 * dropped once the load has timed out or is already marked successful, and each accepted one stops
 * the load-timeout timer. Clicks and impressions are forwarded without those checks.
 */
package ad.mtg.nativead

import com.mintegral.msdk.out.Campaign
import com.mintegral.msdk.out.Frame
import com.mintegral.msdk.out.NativeListener
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

class MtgNativeAdListener(private val ad: MtgNativeAd) : NativeListener.NativeAdListener {
    override fun onAdLoaded(campaigns: List<Campaign>, template: Int) {
        if (ad.isLoadTimeout()) {
            return
        }
        if (ad.isLoadSuccess()) {
            return
        }
        //更新加载成功
        ad.markLoadSuccess()
        //销毁加载超时定时器
        ad.stopLoadTimeoutTimer()

        // The ad is already marked as a success here, so an empty batch reports failure while any
        // later load callback is still ignored.
        if (campaigns.isNotEmpty()) {
            ad.campaign = campaigns[0]
            ad.adCallback?.onLoadSuccess()
        } else {
            ad.campaign = null
            val mtgCampaignEmpty = "MTG_CAMPAIGN_EMPTY"
            ad.adCallback?.onLoadFailure(mtgCampaignEmpty, getErrorCode(mtgCampaignEmpty))
        }
    }

    override fun onAdLoadError(message: String) {
        if (ad.isLoadTimeout()) {
            return
        }
        if (ad.isLoadSuccess()) {
            return
        }
        //销毁加载超时定时器
        ad.stopLoadTimeoutTimer()
        // An error does not mark success, so another error callback would report again; the SDK
        // message is passed through with the code for UNKNOWN.
        ad.adCallback?.onLoadFailure(message, getErrorCode("UNKNOWN"))
    }

    override fun onAdClick(campaign: Campaign) {
        ad.adCallback?.onAdClicked()
    }

    override fun onAdFramesLoaded(list: List<Frame>) {
        printAd(ad.adRes, "mtg onAdFramesLoaded")
    }

    /**
     * Any impression type counts as show success.
     */
    override fun onLoggingImpression(type: Int) {
        ad.adCallback?.onShowSuccess()
    }
}
