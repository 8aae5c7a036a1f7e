/*
 * Holds the views one AdMob native ad is rendered into, plus the listener notified of its events.
 */
package app.ad.admob

import android.widget.ImageView
import android.widget.TextView
import app.ad.callback.AdEventListener
import app.base.AdSlotBase
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdMobNativeAdHolder : AdSlotBase() {
    var adView: UnifiedNativeAdView? = null
    var mediaView: MediaView? = null
    var iconView: ImageView? = null
    var headlineView: TextView? = null
    var bodyView: TextView? = null

    /**
     * Typed to UnifiedNativeAd, which AdMobLoadErrorListener reads to report failures.
     */
    var listener: AdEventListener<UnifiedNativeAd>? = null
}
