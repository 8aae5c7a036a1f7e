/*
 * Forwards the Mintegral media view's events to the native ad's callback, when one is set. A video
 * click counts as both an SDK click and an app click. Redirection and video start events are
 * ignored.
 */
package ad.mtg.nativead

import com.mintegral.msdk.out.Campaign
import com.mintegral.msdk.out.OnMTGMediaViewListener

class MtgMediaViewListener(private val ad: MtgNativeAd) : OnMTGMediaViewListener {
    override fun onVideoStart() {

    }

    override fun onVideoAdClicked(campaign: Campaign?) {
        ad.adCallback?.onAdClicked()
        ad.adCallback?.onAdClickedXl()
    }

    override fun onStartRedirection(campaign: Campaign?, url: String?) {

    }

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {

    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {

    }

    /**
     * Entering full screen is reported as a click first, then as the fullscreen event itself.
     */
    override fun onEnterFullscreen() {
        ad.adCallback?.onAdClicked()
        ad.adCallback?.onAdClickedXl()
        ad.adCallback?.onEnterFullscreen()
    }

    override fun onExitFullscreen() {
        ad.adCallback?.onExitFullscreen()
    }
}
