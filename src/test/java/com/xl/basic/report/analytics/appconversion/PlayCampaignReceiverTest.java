/*
 * Checks how PlayCampaignReceiver handles the store install-referrer broadcast. It stores the
 * first referrer and data URL in the "referrrer" preferences, keeps the latest values in static
 * fields, and passes the same intent on to the app's other receivers for that action. A broadcast
 * with another action is not passed on. setUp points AppContext at the test application and resets
 * the static fields and the recording list, because these outlive a single test; tearDown clears
 * the application again.
 */
package com.xl.basic.report.analytics.appconversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayCampaignReceiverTest {

    /**
     * The action the receiver answers to. It is also used to register the other receiver with the
     * package manager.
     */
    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    /** Another receiver of the store broadcast in the app, as an attribution SDK declares one. */
    public static class OtherReceiver extends BroadcastReceiver {
        /**
         * The list is static because the test registers the class by name and never holds an
         * instance. setUp clears it.
         */
        static final List<Intent> received = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Code under test that reads the application through AppContext gets this test's
        // application.
        AppContext.Holder.INSTANCE.application = app;
        OtherReceiver.received.clear();
        // Resets the static referrer values so one test's broadcast cannot show up in the next.
        PlayCampaignReceiver.referrer = "";
        PlayCampaignReceiver.referrerUrl = "";
    }

    @After
    public void tearDown() {
        AppContext.Holder.INSTANCE.application = null;
    }

    /**
     * Builds the store broadcast with the referrer as an extra and the URL as the intent's data.
     */
    private static Intent referrerIntent(String referrer, String url) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("referrer", referrer);
        intent.setData(Uri.parse(url));
        return intent;
    }

    @Test
    public void theStoreReferrerIsKeptAndPassedToTheOtherReceivers() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = app.getPackageName();
        other.activityInfo.name = OtherReceiver.class.getName();
        // A package-manager query for the action now lists OtherReceiver in this app's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION), other);

        Intent intent = referrerIntent("utm_source=store&utm_campaign=spring", "market://details?id=app");
        new PlayCampaignReceiver().onReceive(app, intent);

        // The preferences file and key names are used exactly as they stand.
        SharedPreferences prefs = app.getSharedPreferences("referrrer", Context.MODE_PRIVATE);
        assertEquals("utm_source=store&utm_campaign=spring", prefs.getString("referrrer_key", null));
        assertEquals("market://details?id=app", prefs.getString("referrrer_key_url", null));
        assertEquals("utm_source=store&utm_campaign=spring", PlayCampaignReceiver.referrer);
        assertEquals(1, OtherReceiver.received.size());
        // The forwarded intent is the same object the receiver was given.
        assertSame(intent, OtherReceiver.received.get(0));
    }

    @Test
    public void theFirstStoredReferrerWins() {
        // Two broadcasts arrive in turn. Preferences keep the first, while the static fields hold
        // the second.
        new PlayCampaignReceiver().onReceive(app, referrerIntent("utm_source=first", "market://first"));
        new PlayCampaignReceiver().onReceive(app, referrerIntent("utm_source=second", "market://second"));

        SharedPreferences prefs = app.getSharedPreferences("referrrer", Context.MODE_PRIVATE);
        assertEquals("utm_source=first", prefs.getString("referrrer_key", null));
        assertEquals("market://first", prefs.getString("referrrer_key_url", null));
        // The values of the latest broadcast stay readable for this run.
        assertEquals("utm_source=second", PlayCampaignReceiver.referrer);
        assertEquals("market://second", PlayCampaignReceiver.referrerUrl);
    }

    @Test
    public void otherBroadcastsAreNotPassedOn() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = app.getPackageName();
        other.activityInfo.name = OtherReceiver.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION), other);

        // The intent carries a referrer extra but a different action.
        Intent intent = new Intent("some.other.ACTION");
        intent.putExtra("referrer", "utm_source=x");
        new PlayCampaignReceiver().onReceive(app, intent);

        // OtherReceiver is registered, yet nothing reached it.
        assertEquals(0, OtherReceiver.received.size());
    }
}
