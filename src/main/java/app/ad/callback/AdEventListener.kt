package app.ad.callback

/**
 * The events of one app-level ad (T: the SDK's ad object). Every event has an empty default, so a
 * listener overrides only what it handles.
 */
interface AdEventListener<T> {

    fun onStartLoad() {}

    fun onNativeAdLoaded(ad: T?) {}

    fun onLoadFailure(errorMsg: String?, errorCode: Int) {}

    fun onAdImpression() {}

    fun onAdShow() {}

    fun onAdClicked() {}

    /** A click the app counts itself (first touch of the ad's views). */
    fun onAdClickedXl() {}
}
