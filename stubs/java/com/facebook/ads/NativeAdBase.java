// Stand-in for Facebook Audience Network's NativeAdBase: loads a plain placeholder ad on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setContentDescription(tag.name());
            }
        }
    }

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeLoadAdConfig build();
    }

    /** An ad counts as invalidated one hour after it loaded, as the SDK's cache rule. */
    private static final long VALID_MILLIS = 60 * 60 * 1000L;

    final Handler main = new Handler(Looper.getMainLooper());
    NativeAdListener listener;
    private long loadedAt;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    /**
     * loadAd always succeeds here, calling onMediaDownloaded then onAdLoaded with no network
     * request, whereas the real SDK can call onError instead.
     */
    public void loadAd(NativeLoadAdConfig config) {
        if (config instanceof ConfigBuilder) {
            listener = ((ConfigBuilder) config).listener;
        }
        main.post(() -> {
            if (destroyed) {
                return;
            }
            loadedAt = System.currentTimeMillis();
            if (listener != null) {
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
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

    /**
     * The asset getters return fixed placeholder text once loaded and null before, rather than a
     * served ad's content.
     */
    public String getAdvertiserName() {
        return isAdLoaded() ? "Sample Advertiser" : null;
    }

    public String getAdBodyText() {
        return isAdLoaded() ? "A plain placeholder ad." : null;
    }

    public String getAdSocialContext() {
        return isAdLoaded() ? "" : null;
    }

    public String getAdCallToAction() {
        return isAdLoaded() ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return isAdLoaded();
    }

    public abstract void unregisterView();

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static class ConfigBuilder implements NativeAdLoadConfigBuilder, NativeLoadAdConfig {
        NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
