package app.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.vc.ad.bean.OldAdvertResource;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ad.callback.AdEventListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMobNativeAdHolderTest {

    /** An ad as the Mobile Ads SDK delivers it. */
    private static UnifiedNativeAd ad(String headline, String body, Drawable icon) {
        return new UnifiedNativeAd() {
            public String getHeadline() {
                return headline;
            }

            public String getBody() {
                return body;
            }

            public String getAdvertiser() {
                return "Advertiser";
            }

            public NativeAd.Image getIcon() {
                return new NativeAd.Image() {
                    public Drawable getDrawable() {
                        return icon;
                    }
                };
            }
        };
    }

    @Test
    public void aLoadedAdFillsTheHolderOnceAndLaterAnswersAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        AdMobNativeAdHolder holder = new AdMobNativeAdHolder();
        holder.setAdView(new UnifiedNativeAdView(app));
        holder.setHeadlineView(new TextView(app));
        holder.setBodyView(new TextView(app));
        holder.setIconView(new ImageView(app));
        List<String> events = new ArrayList<>();
        AdEventListener<UnifiedNativeAd> listener = new AdEventListener<UnifiedNativeAd>() {
            public void onNativeAdLoaded(UnifiedNativeAd ad) {
                events.add("loaded");
            }

            public void onLoadFailure(String errorMsg, int errorCode) {
                events.add("failed:" + errorCode);
            }
        };
        holder.setListener(listener);
        OldAdvertResource resource = new OldAdvertResource();
        ColorDrawable icon = new ColorDrawable(0xff00ff00);

        new AdMobNativeLoadedListener(holder, listener, resource).onUnifiedNativeAdLoaded(ad("Title", "", icon));

        assertTrue(holder.getLoaded());
        assertEquals("Title", holder.getHeadlineView().getText().toString());
        assertEquals("", holder.getBodyView().getText().toString());
        assertSame(icon, holder.getIconView().getDrawable());
        assertSame(holder.getHeadlineView(), holder.getAdView().getHeadlineView());
        assertEquals("Advertiser", resource.getAppName());
        assertEquals("0", resource.getIconUrl());

        new AdMobAdListener(holder, listener).onAdFailedToLoad(3);
        new AdMobNativeLoadedListener(holder, listener, resource).onUnifiedNativeAdLoaded(ad("Other", "b", null));
        assertEquals("Title", holder.getHeadlineView().getText().toString());
        assertEquals(1, events.size());
    }

    @Test
    public void aFailureBeforeAnyAdIsPassedOnWithItsCode() {
        AdMobNativeAdHolder holder = new AdMobNativeAdHolder();
        List<String> events = new ArrayList<>();
        AdEventListener<UnifiedNativeAd> listener = new AdEventListener<UnifiedNativeAd>() {
            public void onLoadFailure(String errorMsg, int errorCode) {
                events.add("failed:" + errorCode);
            }
        };
        holder.setListener(listener);

        new AdMobAdListener(holder, listener).onAdFailedToLoad(3);
        new AdMobLoadErrorListener(holder).onError("2", "network");

        assertEquals(2, events.size());
        assertEquals("failed:3", events.get(0));
        assertEquals("failed:2", events.get(1));
        assertNull(holder.getResource());
    }
}
