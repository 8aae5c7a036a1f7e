package app.ad.callback

/**
 * The stages of an ad loaded into a cache and shown later (T: the SDK's data). `cached` tells a
 * preload into the cache from a load for an immediate show. Every stage has an empty default.
 */
interface AdCacheCallback<T> {

    fun onStartLoad(cached: Boolean, unitId: String?) {}

    fun onLoadSuccess(cached: Boolean, unitId: String?, data: T?) {}

    fun onLoadFailure(cached: Boolean, errorMsg: String?, errorCode: Int) {}

    fun onAdError(cached: Boolean, errorMsg: String, errorCode: Int, unitId: String?) {}

    fun onMediaDownloaded(cached: Boolean) {}

    fun onCached(cached: Boolean, unitId: T) {}

    fun onShowSuccess(rewarded: Boolean) {}

    fun onShowFail(errorMsg: String?) {}

    fun onAdClicked(rewarded: Boolean) {}

    fun onVideoAdClicked(data: T?) {}

    fun onVideoComplete(unitId: T?) {}

    fun onEndcardShow(unitId: T) {}

    fun onAdClose(rewarded: Boolean, rewardName: String, value: Float) {}
}
