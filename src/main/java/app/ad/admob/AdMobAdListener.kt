/*
 * Forwards AdMob click, impression and load-failure events to an optional AdEventListener, acting
 * on a failure only while the holder is not finished.
 */
package app.ad.admob

import app.ad.callback.AdEventListener
import com.google.android.gms.ads.AdListener
import com.xl.oversea.ad.common.util.printAd

class AdMobAdListener(val holder: AdMobNativeAdHolder, val listener: AdEventListener<*>?) : AdListener() {

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdFailedToLoad(i: Int) {
        // A late failure after the holder has finished is ignored entirely, so it neither resets
        // the holder nor reaches the listener.
        if (!holder.finished) {
            holder.reset()
            printAd(holder.resource?.landingPage, "onError , load ad is fail , errorCode is $i")
            listener?.onLoadFailure("admob load ad is fail , errorCode is ", i)
        }
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
    }
}
