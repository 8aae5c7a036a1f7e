// Stand-in for Facebook Audience Network's InterstitialAd: loads on the main looper; show() displays and dismisses a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }

    private static final long VALID_MILLIS = 60 * 60 * 1000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private long loadedAt;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    /**
     * loadAd always succeeds here without a network request and never calls onError, whereas the
     * real SDK can fail a load with an AdError.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        if (config instanceof ConfigBuilder) {
            listener = ((ConfigBuilder) config).listener;
        }
        main.post(() -> {
            if (!destroyed) {
                loadedAt = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loadedAt > 0 && !destroyed;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || (loadedAt > 0 && System.currentTimeMillis() - loadedAt > VALID_MILLIS);
    }

    /** Shows the placeholder once: displayed, impression, then dismissed. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loadedAt = 0;
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static class ConfigBuilder implements InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig {
        InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
