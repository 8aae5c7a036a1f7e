package app.ad.callback;

/**
 * The events of one app-level ad (T: the SDK's ad object). Every event has an empty default, so a
 * listener overrides only what it handles.
 */
public interface AdEventListener<T> {

    default void onStartLoad() {
    }

    default void onNativeAdLoaded(T ad) {
    }

    default void onLoadFailure(String errorMsg, int errorCode) {
    }

    default void onAdImpression() {
    }

    default void onAdShow() {
    }

    default void onAdClicked() {
    }

    /** A click the app counts itself (first touch of the ad's views). */
    default void onAdClickedXl() {
    }
}
