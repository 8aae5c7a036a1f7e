package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;
import app.base.AppContext;
import app.clip.main.home.share.ShareStats;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.clip.status.main.saver.report.StatusSaverReporter;
import app.coin.share.CoinShareHelper;
import app.createtemplate.publish.PublishStats;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinAndStatsTest {

    private final List<AnalyticsEvent> events = new ArrayList<>();

    @Before
    public void listen() {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        BaseReporter recorder = new BaseReporter() {
            @Override
            public void initialize(Context context) {
                initialized = true;
            }

            @Override
            public void report(AnalyticsEvent event) {
                events.add(event);
            }
        };
        recorder.initialize(null);
        AnalyticsManager.instance.reporters.add(recorder);
    }

    @After
    public void stopListening() {
        AnalyticsManager.instance.reporters.clear();
    }

    @Test
    public void aClaimedRewardRefreshesTheCoinPagesAndIsReported() {
        List<Intent> received = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("ACTION_REFRESH_PAGE"));

        CoinShareHelper.showRewardToast(context, "Read push status", "+20");
        CoinRewardTracker.reportClaimSuccess();
        CoinRewardTracker.sync(false, false);
        ShadowLooper.idleMainLooper();

        assertEquals("Read push status +20", ShadowToast.getTextOfLatestToast());
        assertEquals(2, received.size());
        assertTrue(received.get(0).getBooleanExtra("balance_changed", false));
        assertFalse(received.get(1).getBooleanExtra("balance_changed", true));
        assertEquals("vclip_coin_reward", events.get(0).name);
        assertEquals("coin_claim_success", events.get(0).label);
    }

    @Test
    public void publishAndStatusSaverStepsAreReportedWithTheirFields() {
        PublishStats.logEntryClick("personal_center", "gallery");
        PublishStats.reportResult("magic", "42", "fail", "cancel", "magic_make_complete", 3500L);
        StatusSaverReporter.reportTipsClick("home", "open");

        assertEquals(3, events.size());
        AnalyticsEvent click = events.get(0);
        assertEquals("vclip_publish", click.name);
        assertEquals("publish_entry_click", click.params.get("attribute1"));
        assertEquals("personal_center", click.params.get("from"));
        assertEquals("gallery", click.params.get("clickid"));
        assertEquals("3500", events.get(1).params.get("duration"));
        assertEquals("cancel", events.get(1).params.get("errcode"));
        assertEquals("vclip_status_saver", events.get(2).name);
        assertEquals("open", events.get(2).params.get("clickid"));
    }

    @Test
    public void sharesAndDownloadsAreCountedForTheRatePrompt() {
        ShareStats.Holder.INSTANCE.tracker.report();
        ShareStats.Holder.INSTANCE.tracker.report();
        ShareStats.Holder.INSTANCE.downloads.report();

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("rate_counter", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("key_share_count", 0));
        assertEquals(1, prefs.getInt("key_download_count", 0));
    }

    @Test
    public void anEmptyCoinCountShowsTheTextAlone() {
        CoinShareHelper.showCoinShare(RuntimeEnvironment.getApplication(), "Task done", "");
        assertEquals("Task done", ShadowToast.getTextOfLatestToast());
    }
}
