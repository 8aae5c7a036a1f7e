/*
 * Initializes the Mobile Ads SDK with a fixed app ID and builds plain AdRequests with no extra
 * targeting.
 */
package app.ad.admob

import android.app.Application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

object AdMobHelper {

    fun init(application: Application) {
        MobileAds.initialize(application, "ca-app-pub-0000000000000000~0000000000")
    }

    fun buildRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
}
