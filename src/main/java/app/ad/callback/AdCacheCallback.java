package app.ad.callback;

/**
 * The stages of an ad loaded into a cache and shown later (T: the SDK's data). {@code cached} tells
 * a preload into the cache from a load for an immediate show. Every stage has an empty default.
 */
public interface AdCacheCallback<T> {

    default void onStartLoad(boolean cached, String unitId) {
    }

    default void onLoadSuccess(boolean cached, String unitId, T data) {
    }

    default void onLoadFailure(boolean cached, String errorMsg, int errorCode) {
    }

    default void onAdError(boolean cached, String errorMsg, int errorCode, String unitId) {
    }

    default void onMediaDownloaded(boolean cached) {
    }

    default void onCached(boolean cached, T unitId) {
    }

    default void onShowSuccess(boolean rewarded) {
    }

    default void onShowFail(String errorMsg) {
    }

    default void onAdClicked(boolean rewarded) {
    }

    default void onVideoAdClicked(T data) {
    }

    default void onVideoComplete(T unitId) {
    }

    default void onEndcardShow(T unitId) {
    }

    default void onAdClose(boolean rewarded, String rewardName, float value) {
    }
}
