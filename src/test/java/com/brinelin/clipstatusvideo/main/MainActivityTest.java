/*
 * Robolectric tests that drive MainActivity through its bottom bar, back presses, rate and upload
 * dialogs, language restart, push intents and the return from the background. Each test points
 * ApiHost at a fresh StubServer through a system property and resets shared singletons in setUp.
 * It then opens the activity through MainPages and idles the main looper so posted work has run
 * before it asserts. tearDown waits out a shown rate dialog, calls MainPages.closeAll, empties the
 * upload queue, clears the property and stops the server, so no test depends on the order tests
 * run in. Started activities are read from a shadow's queue, skipping unrelated starts until the
 * wanted one turns up.
 */
package com.brinelin.clipstatusvideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.language.LanguageEmptyActivity;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;
import com.brinelin.clipstatusvideo.main.rate.RateDialog;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import app.base.AppContext;
import app.clip.core.home.rate.ConfigManager;
import app.home.MainPages;
import base.clip.app.web.custom.CoinFragment;
import base.clip.status.language.LanguageManager;
import base.clip.status.main.publish.upload.queue.UploadTaskManager;
import base.clip.status.main.rate.RatePreferences;
import base.clip.status.notify.PushMessageHandler;
import com.xl.basic.push.bean.PushOriginalMsg;
import app.video.tab.reward.VideoTabFragment;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The main shell: five tabs in the bottom bar, tab switching, back handling and the language restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    /**
     * A new server for each test; its base URL feeds both ApiHost and the coin page URL the first
     * test expects.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Set before any activity starts, so code that reads ApiHost.BASE_PROPERTY sees this
        // test's server; tearDown clears it.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Both static holders get this test's Robolectric application, because each test runs in a
        // new application instance and a holder would otherwise still point at an earlier one.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        // Singletons outlive a test and keep the preferences or tasks of an earlier one: the rate
        // counter is rebuilt on this test's application, the rate group and upload queue emptied.
        Field rateCounter = ConfigManager.class.getDeclaredField("instance");
        // setAccessible lets the reflective write go through whatever the field's access modifier
        // is, and the null target works because the field is static.
        rateCounter.setAccessible(true);
        rateCounter.set(null, null);
        // commit writes synchronously, so the cleared group is in place before the activity starts
        // and reads it.
        RatePreferences.Holder.INSTANCE.store.preferences.edit().clear().commit();
        UploadTaskManager.getInstance().tasks.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // A shown rate dialog's thread posts its six hint ticks 200 ms apart: they land in this test.
        if (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RateDialog)) {
            // Six ticks 200 ms apart span 1200 ms, so 1300 ms leaves 100 ms to spare. The wait is
            // real time because the ticks come from another thread; idling the main looper
            // afterwards runs whatever they posted.
            Thread.sleep(1300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainPages.closeAll();
        UploadTaskManager.getInstance().tasks.clear();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Opens MainActivity with a plain intent and idles once, so the pager, the bar and the first
     * page exist before a test looks them up. Only the activity is returned, so tests that step
     * through the lifecycle call MainPages.open themselves.
     */
    private MainActivity start() {
        ActivityController<MainActivity> controller = MainPages.open(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void fiveTabsAndTappingOneShowsItsPageTheVideoTabTurnsTheBarTranslucent() {
        MainActivity activity = start();
        BottomNavLayout bar = activity.findViewById(R.id.bottom_nav_container);
        ViewPager pager = activity.findViewById(R.id.main_nav_viewpager);
        // Five item views are counted, but only four tags are looked up by name below.
        assertEquals(5, bar.itemViews.size());
        assertNotNull(bar.getBottomItemView("home"));
        assertNotNull(bar.getBottomItemView("video"));
        assertNotNull(bar.getBottomItemView("coin"));
        assertNotNull(bar.getBottomItemView("me"));
        assertEquals(0, pager.getCurrentItem());

        bar.getBottomItemView("video").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem is used here only to reach the fragment at pager position 1.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof VideoTabFragment);
        // The cast relies on the bar's background being a plain ColorDrawable in every style
        // checked here.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());

        bar.getBottomItemView("coin").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoinFragment coin = (CoinFragment) pager.getAdapter().instantiateItem(pager, 2);
        // The expected URL is built from server.baseUrl(), so it matches only when the coin page
        // takes its host from the property set in setUp.
        assertEquals(server.baseUrl() + "/h5/coin?from=bottomtab_coin",
                shadowOf(coin.webView.getWebView()).getLastLoadedUrl());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());

        bar.getBottomItemView("me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void theVideoPageRunsUnderItsSeeThroughBarTheHomePageEndsAboveTheWhiteBar() {
        MainActivity activity = start();
        BottomNavLayout bar = activity.findViewById(R.id.bottom_nav_container);
        ViewPager pager = activity.findViewById(R.id.main_nav_viewpager);
        View home = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // The home content, minus its bottom padding, must end at or above the bar's top edge. For
        // example, with the bar's bottom at 1920 and its height 150, the top is 1770; a page
        // ending at 1800 with 40 padding gives 1760, which passes.
        assertTrue(bottom(home) - home.getPaddingBottom() <= bottom(bar) - bar.getHeight());

        bar.getBottomItemView("video").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View video = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // Equal bottoms mean the video page reaches the very bottom of the bar and so runs behind
        // it.
        assertEquals(bottom(bar), bottom(video));
    }

    /**
     * Window y of the view's top plus its height gives its bottom edge in window coordinates: y
     * 1770 and height 150 give 1920.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    @Test
    public void backOnAnotherTabGoesHomeThenAsksForASecondTap() {
        MainActivity activity = start();
        BottomNavLayout bar = activity.findViewById(R.id.bottom_nav_container);
        ViewPager pager = activity.findViewById(R.id.main_nav_viewpager);
        bar.getBottomItemView("coin").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // From the coin tab, the first back only returns the pager to page 0.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // On home, the second back shows the exit toast and still keeps the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_tap_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The third back comes with no clock change, so it lands within the tap-again window and
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnHomeAfterAShareOffersTheRateDialogOnce() {
        // A share count of 1 is written to the rate_counter preferences before the activity
        // starts, which makes the first back on home open the rate dialog instead of the toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_counter", Context.MODE_PRIVATE)
                .edit().putInt("key_share_count", 1).commit();
        MainActivity activity = start();

        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // Showing the dialog raises the stored show count from 0 to 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("rate_counter", Context.MODE_PRIVATE)
                .getInt("key_rate_show_count", 0));

        // A second back gives the exit toast, so the dialog is not offered again straight after.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_tap_again_exit_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRateDialogSendsFiveStarsToTheStoreAndFewerToFeedback() {
        // A download count of 1 is seeded instead of a share count, and the first back still opens
        // the rate dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_counter", Context.MODE_PRIVATE)
                .edit().putInt("key_download_count", 1).commit();
        MainActivity activity = start();
        activity.onBackPressed();
        RateDialog five = (RateDialog) ShadowDialog.getLatestDialog();
        five.ratingBar.getChildAt(4).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
        assertFalse(five.isShowing());

        // This dialog is built directly, without the back path; tapping child 2, the third star,
        // swaps the stars for the feedback text.
        RateDialog three = RateDialog.buildRateDialog(activity);
        three.ratingBar.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, three.feedbackText.getVisibility());
        assertEquals(View.GONE, three.ratingBar.getVisibility());
        // A compose activity with a mailto ACTION_SENDTO filter is registered, so Robolectric's
        // package manager has an activity that resolves for the feedback intent.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("com.example.mail", "Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        three.feedbackText.performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(three.isShowing());
    }

    @Test
    public void backWhileUploadsArePendingAsksBeforeLeaving() {
        // One pending task is put in the shared queue before the start; setUp and tearDown empty
        // it.
        UploadTaskManager.getInstance().tasks.add("upload-1");
        MainActivity activity = start();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteFileDialog);
        assertFalse(activity.isFinishing());
        // The dialog's delete button confirms leaving and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLanguageChangeRestartsThroughTheEmptyScreenInTheNewLanguage() {
        MainActivity activity = start();
        // The language is changed before the intent arrives; the finally block sets en-US back
        // because LanguageManager.INSTANCE outlives the test.
        LanguageManager.INSTANCE.onLanguageSelected("hi-IN");
        try {
            activity.onNewIntent(new Intent(activity, MainActivity.class)
                    .putExtra(MainActivity.INTENT_EXTRA_KEY_FROM, MainActivity.FROM_LANGUAGE));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The restart may start other activities first, so starts are skipped until
            // LanguageEmptyActivity turns up or the queue runs dry.
            while (next != null && !LanguageEmptyActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(next);
            assertTrue(activity.isFinishing());

            // create() alone is enough: the empty screen starts MainActivity and finishes during
            // creation.
            LanguageEmptyActivity empty = Robolectric.buildActivity(LanguageEmptyActivity.class, next).create().get();
            Intent main = shadowOf(empty).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(empty.isFinishing());
            MainActivity restarted = MainPages.open(main).get();
            // The restarted activity's first configuration locale must be hi-IN.
            assertEquals(new Locale("hi", "IN"), restarted.getResources().getConfiguration().getLocales().get(0));
        } finally {
            LanguageManager.INSTANCE.onLanguageSelected("en-US");
        }
    }

    @Test
    public void aPushHandedToTheMainScreenOpensItsLinkOnce() {
        // The handled flag sits on a singleton shared across tests, so it is reset before this
        // push is delivered.
        PushMessageHandler.Holder.INSTANCE.handled = false;
        PushOriginalMsg msg = new PushOriginalMsg();
        msg.jumpUrl = "vclip://clip.app/xlOpenVideoPage?from=push";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_push_original_msg", msg)
                .putExtra("extra_push_is_from_server", true);
        // Opened without start(), so no idle runs before the first assertion; the link has to open
        // during the launch itself.
        MainActivity activity = MainPages.open(intent).get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(msg.jumpUrl, opened.getDataString());
        assertTrue(PushMessageHandler.Holder.INSTANCE.handled);

        // The same message comes again through onNewIntent, this time without the from-server
        // extra, and the handled flag is already true.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("extra_push_original_msg", msg));
        Intent again = shadowOf(activity).getNextStartedActivity();
        while (again != null && !Intent.ACTION_VIEW.equals(again.getAction())) {
            again = shadowOf(activity).getNextStartedActivity();
        }
        // No ACTION_VIEW is left in the queue, so the link opened only once.
        assertEquals(null, again);
    }

    @Test
    public void comingBackAfterHalfAnHourShowsTheSplashAsAReturnStartButNotSooner() {
        // The controller is kept so the test can stop and restart the activity.
        ActivityController<MainActivity> controller = MainPages.open(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Empties the application's start queue, so later checks see only starts made on return.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }

        controller.pause().stop();
        // A 5-minute absence must start nothing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        controller.restart().resume();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        controller.pause().stop();
        // This 31-minute gap runs from the latest stop, which is past the 30-minute mark in the
        // test's name, so a launch screen is expected.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        controller.restart().resume();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertNotNull(splash);
        assertEquals(LaunchActivity.class.getName(), splash.getComponent().getClassName());
        // The launch intent must carry extra_start_up_type 9999; 0 would mean the extra is
        // missing.
        assertEquals(9999, splash.getIntExtra("extra_start_up_type", 0));
        // The main activity stays alive under the launch screen.
        assertFalse(activity.isFinishing());
    }
}
