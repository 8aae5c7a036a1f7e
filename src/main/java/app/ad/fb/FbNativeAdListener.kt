/*
 * Reports Audience Network native ad requests and clicks for an OldAdvertResource through
 * AdReportUtils.
 */
package app.ad.fb

import app.ad.callback.AdEventListener
import app.share.ads.AdReportUtils
import com.facebook.ads.Ad
import com.cyvolio.vc.ad.bean.OldAdvertResource
import com.cyvolio.vc.ad.bean.OldAdvertResource.AdvertGroup

class FbNativeAdListener(val resource: OldAdvertResource?,
                         val callback: AdvertGroup?) : AdEventListener<Ad> {

    override fun onAdClickedXl() {
        // Clicks are reported only when videoUrl is "feed" or "me-page"; any other value, or a
        // null resource, skips reporting.
        val fbResource = if (resource?.videoUrl == "feed" || resource?.videoUrl == "me-page") {
            resource
        } else {
            null
        }
        fbResource?.let {
            AdReportUtils.reportAdClick(resource,callback)
        }
    }

    override fun onStartLoad() {
        // The request time is stamped before the request report is sent.
        resource?.createTime = System.currentTimeMillis()
        AdReportUtils.reportRequest(resource, callback, null)
    }

    override fun onAdShow() {
    }

}
