/*
 * Handles a successful AdMob native load by binding the ad into the holder's views and copying
 * some of its text into an OldAdvertResource. The holder's finished flag gates the work, so a load
 * arriving after completion is dropped. The listener hears of the load before any binding happens,
 * and the resource fields are only filled when the ad is non-null.
 */
package app.ad.admob

import app.ad.callback.AdEventListener
import app.util.AdTextUtil
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.xl.oversea.ad.common.util.printAd
import com.cyvolio.vc.ad.bean.OldAdvertResource

class AdMobNativeLoadedListener(val holder: AdMobNativeAdHolder,
                                val listener: AdEventListener<UnifiedNativeAd>?,
                                val resource: OldAdvertResource
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
        if (!holder.finished) {
            holder.reset()
            holder.loaded = true
            printAd(holder.resource?.landingPage, "admob load ad is success")
            // Called even when nativeAd is null, so listeners must accept a null ad.
            listener?.onNativeAdLoaded(nativeAd)
            if (nativeAd != null) {
                holder.headlineView?.text = nativeAd.headline
                if (nativeAd.icon != null && nativeAd.icon.drawable != null) {
                    holder.iconView?.setImageDrawable(nativeAd.icon.drawable)
                }
                // An empty or null body clears the text view, leaving no stale text from an
                // earlier ad.
                holder.bodyView?.text = if (nativeAd.body?.isNotEmpty() == true) nativeAd.body else null

                // The asset views are registered on the ad view before setNativeAd, which binds
                // the ad to whatever views are set at that moment.
                holder.adView?.mediaView = holder.mediaView
                holder.adView?.headlineView = holder.headlineView
                holder.adView?.iconView = holder.iconView
                holder.adView?.bodyView = holder.bodyView
                holder.adView?.setNativeAd(nativeAd)
                // The advertiser name and the body are also written into the app name and version
                // fields, and iconUrl takes AdTextUtil's text for whether those two are equal.
                resource.appName = nativeAd.advertiser
                resource.appVersion = nativeAd.body
                resource.appDeveloper = ""
                resource.iconUrl = AdTextUtil.toText(resource.appName == resource.appVersion)
                resource.appPrivacyUrl = ""
                resource.appUpdateTime = ""
            }
        }
    }
}
