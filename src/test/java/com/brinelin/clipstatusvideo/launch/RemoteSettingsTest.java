/*
 * Starts the whole app through MainPages against a seeded stub server and checks what its remote
 * settings and home tab config switch on. setUp starts the seeded server and empties the
 * preference stores of long-lived singletons, so each test is a fresh install. tearDown closes the
 * opened screens, resets the config to defaults and stops the server. Tests reach screens through
 * small helpers: tab clicks a bottom bar item and returns the shown fragment, home finds the home
 * fragment, startedUrl reads the URL handed to a web screen, and answer sends a JS bridge message
 * and returns the script the app evaluates in reply.
 */
package com.brinelin.clipstatusvideo.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.home.MainPages.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.language.LanguageEmptyActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;
import com.brinelin.clipstatusvideo.main.gambling.SeededServer;
import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog;
import com.brinelin.clipstatusvideo.main.me.SettingsActivity;
import com.brinelin.clipstatusvideo.ui.widget.ConsumerGuidanceDialog;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;
import com.google.gson.JsonObject;
import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.json.JSONObject;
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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.clip.main.feature.gambling.data.model.GamblingCard;
import app.clip.status.language.LanguageSwitchDialog;
import app.clip.core.config.AppConfig;
import app.config.ConfigManager;
import app.feed.adapter.ConsumerGuidanceManager;
import app.gambling.tab.GamblingFragment;
import app.gambling.tab.adapter.CardAdapter;
import app.home.HomeFragment;
import app.home.HomePrefs;
import app.home.MainPages;
import app.personal.likes.Idle;
import app.video.tab.reward.VideoTabFragment;
import shared.ui.basic.components.recyclerview.LoadMoreAdapter;
import base.clip.status.language.LanguageManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The app's remote settings and home tab config as the app's start loads them from the stub
 * server (launcher, splash, main screen), and the jobs they turn on: the lucky tab with its card
 * and reward pages, the invite page, the video tab's coin page, the feed's guidance, the share
 * text, the server's home tabs in the picked language.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A stub server already filled with settings. Tests can edit server.settings() before
        // starting the app to change what it answers.
        server = SeededServer.start();
        // a fresh install: the stores these singletons opened in an earlier test start empty
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().clear().commit();
        ConsumerGuidanceManager.Holder.INSTANCE.storage.preferences.edit().clear().commit();
    }

    @After
    public void tearDown() {
        MainPages.closeAll();
        ConfigManager.getInstance().apply(new JSONObject());
        SeededServer.stop(server);
    }

    /** The app from its launcher: the splash hands over to the main screen once the settings and tabs have come. */
    private MainActivity startApp() {
        return startMain().get();
    }

    /**
     * The controller is returned so that a test can later hand the running main screen a new
     * intent.
     */
    private ActivityController<MainActivity> startMain() {
        return MainPages.open(MainPages.launch());
    }

    /**
     * Takes the first intent started for that screen and returns the URL extra given to the web
     * page.
     */
    private String startedUrl(Class<?> screen) {
        return started(screen.getName())[0].getStringExtra(BaseWebViewActivity.EXTRA_URL);
    }

    /**
     * The ViewPager follows the bottom bar, so instantiateItem at the current index gives back the
     * fragment for the tab just clicked.
     */
    private static Fragment tab(MainActivity main, String key) {
        BottomNavLayout bar = main.findViewById(R.id.bottom_nav_container);
        bar.getBottomItemView(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.main_nav_viewpager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        // A main screen without a home fragment fails the test here rather than with a null later
        // on.
        throw new AssertionError("no home tab");
    }

    private GamblingFragment luckyTab() {
        // The lucky tab depends on the SIM country, so the country is set to "in" before the app
        // starts.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("in");
        MainActivity main = startApp();
        // With the lucky tab present, the bottom bar has no magic item.
        assertNull(((BottomNavLayout) main.findViewById(R.id.bottom_nav_container)).getBottomItemView("magic"));
        GamblingFragment lucky = (GamblingFragment) tab(main, "lucky");
        // Waits for the fragment's view and for the four cards the seeded server returns.
        Idle.until(() -> lucky.getView() != null && lucky.mAdapter.getItemCount() == 4);
        return lucky;
    }

    private static String answer(JsBridgeInterface bridge, WebView view, String name, String params) {
        // The message name doubles as the callback id. After the looper runs, the last evaluated
        // script holds the app's answer.
        bridge.sendMessage(name, params, name);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void aSouthAsianSimGetsTheLuckyTabWhoseOpenCardsOpenTheirPagesWithIdAndRound() {
        GamblingFragment lucky = luckyTab();
        GamblingCard first = lucky.mAdapter.getDataList().get(0).gamblingCard;
        lucky.mAdapter.onCardClick(lucky.mAdapter.getDataList().get(0), 0);
        // The dialog's continue button starts both the card page and the card screen, which are
        // read back here in that order.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_btn).performClick();

        Intent[] opened = started(ImmersiveWebViewActivity.class.getName(), GamblingImmersiveActivity.class.getName());
        Uri url = Uri.parse(opened[0].getStringExtra(BaseWebViewActivity.EXTRA_URL));
        // Only scheme, host and path are compared here; the card id and the round are checked as
        // query parameters.
        assertEquals(server.baseUrl() + "/h5/card", url.getScheme() + "://" + url.getAuthority() + url.getPath());
        assertEquals(String.valueOf(first.id), url.getQueryParameter("card_id"));
        assertEquals(String.valueOf(first.round), url.getQueryParameter("round"));
        ImmersiveWebViewActivity card = Robolectric.buildActivity(ImmersiveWebViewActivity.class, opened[0]).setup().get();
        WebView view = card.mWebView.getWebView();
        // The page-finished callback is called by hand with the last loaded URL, since the
        // Robolectric WebView loads nothing itself.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(view).getJavascriptInterface("XLJSWebViewBridge");
        // The bridge's answer must carry the same show flag that the card URL passed in its
        // isShowBeforeRewardAd parameter.
        String show = answer(bridge, view, "xlIsShowBeforeRewardAd", "{}");
        assertTrue(show, show.contains("\"show\":" + url.getQueryParameter("isShowBeforeRewardAd")));
        assertTrue(answer(bridge, view, "xlShowNativeAd", "{\"from\":\"gambling_card_page\"}").contains("\"code\":0"));
        assertTrue(answer(bridge, view, "xlCoinChanged", "{\"balanceChanged\":true}").contains("\"code\":0"));

        // the card screen the dialog opened: an open card there opens its page too
        GamblingImmersiveActivity screen = Robolectric.buildActivity(GamblingImmersiveActivity.class, opened[1]).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The list's adapter wraps the card adapter for load-more, so the cards are read from the
        // inner one.
        CardAdapter cards = (CardAdapter) ((LoadMoreAdapter) list.getAdapter()).innerAdapter;
        GamblingCard last = cards.getDataList().get(3).gamblingCard;
        // The last of the four cards must also open its page with its own id and round.
        cards.onCardClick(cards.getDataList().get(3), 3);
        Uri other = Uri.parse(startedUrl(ImmersiveWebViewActivity.class));
        assertEquals(String.valueOf(last.id), other.getQueryParameter("card_id"));
        assertEquals(String.valueOf(last.round), other.getQueryParameter("round"));
    }

    @Test
    public void theExchangeSuccessDialogOpensTheRewardPage() {
        GamblingFragment lucky = luckyTab();
        // The coin title opens the exchange dialog. After exchanging, the test waits for the
        // success dialog, whose check button opens the reward page with xl_titletype=2 on its URL.
        lucky.getView().findViewById(R.id.ll_title_coin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_btn).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_reward_btn).performClick();

        assertEquals(server.baseUrl() + "/h5/reward?xl_titletype=2", startedUrl(CustomWebViewActivity.class));
    }

    @Test
    public void onceCheckedInTodayTheCheckInAnimationOpensTheInvitePage() {
        HomeFragment home = home(startApp());
        // The first click checks in. After the looper runs, a second click on the same animation
        // opens the invite page with home_top_checkin as its from.
        home.checkInAnimation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.checkInAnimation.performClick();

        assertEquals(server.baseUrl() + "/h5/invite?from=home_top_checkin", startedUrl(CustomWebViewActivity.class));
    }

    @Test
    public void theVideoTabsCoinCircleOpensTheCoinPage() {
        VideoTabFragment video = (VideoTabFragment) tab(startApp(), "video");
        // The coin circle view only exists once the tab has loaded, so the click waits for it.
        Idle.until(() -> video.dragLayout != null);
        video.dragLayout.performClick();

        assertEquals(server.baseUrl() + "/h5/coin?from=video_tab", startedUrl(CustomWebViewActivity.class));
    }

    /** The start (install time) and the feed's guidance read the device clock that Robolectric moves. */
    @Test
    @Config(instrumentedPackages = {"com.brinelin.clipstatusvideo.launch", "app.feed.adapter"})
    public void theFirstStartsUserIsOfferedTheGuidanceOnADayItNamesWhoseButtonOpensItsLink() {
        // The first start offers the language picker. Waiting for the picker means the first start
        // is done before the clock moves.
        picker(startApp());
        MainPages.closeAll();
        // the next day: day 2 of the guidance's "2,4,6"
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        startApp();

        AtomicReference<Dialog> shown = new AtomicReference<>();
        // Polls the shown dialogs until one of them is the guidance dialog.
        Idle.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ConsumerGuidanceDialog) {
                    shown.set(d);
                }
            }
            return shown.get() != null;
        }, Duration.ofMillis(500));
        // The dialog shows 100 coins, and its go button starts a view intent with the coin task
        // link marked from consume_guide.
        assertEquals("100", ((TextView) shown.get().findViewById(R.id.coin_number)).getText().toString());
        shown.get().findViewById(R.id.go).performClick();
        assertEquals("vclip:///xlOpenCoinTaskPage?from=consume_guide", started(Intent.ACTION_VIEW)[0].getDataString());
    }

    @Test
    public void groupOneSeesDefaultHomeTabTitlesInAHindiAppAndNoLanguageSwitch() {
        // Edits the seeded settings' ab_test block before the start, setting group 1 and
        // hide_language to true.
        JsonObject test = server.settings().getAsJsonObject("ab_test");
        test.addProperty("group", 1);
        test.addProperty("hide_language", true);
        // The app language is set to Hindi here and set back to English in finally, so later tests
        // read English titles.
        LanguageManager.INSTANCE.onLanguageSelected("hi-IN");
        try {
            MainActivity main = startApp();
            // Group 1 keeps the default title even with Hindi picked.
            assertEquals("Trending", tabTitle(home(main), 0));
            View me = tab(main, "me").getView();
            // The language switch is hidden both on the me tab and in the settings screen.
            assertEquals(View.GONE, me.findViewById(R.id.language_switch_btn_container).getVisibility());
            me.findViewById(R.id.me_settings).performClick();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    started(SettingsActivity.class.getName())[0]).setup().get();
            assertEquals(View.GONE, settings.findViewById(R.id.siv_language).getVisibility());
        } finally {
            LanguageManager.INSTANCE.onLanguageSelected("en-US");
        }
    }

    @Test
    public void aSettingsAnswerWithoutTheTestValuesLeavesTheUserInTheDefaultGroup() {
        // Without ab_test the user stays in the default group.
        server.settings().remove("ab_test");
        MainActivity main = startApp();
        // A second of looper time gives the first-start picker its chance to appear. It must not
        // show, and the me tab's language switch must stay visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(LanguageSwitchDialog.TAG));
        View me = tab(main, "me").getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.language_switch_btn_container).getVisibility());
    }

    @Test
    public void theSettingsShareRowSharesTheServersText() {
        MainActivity main = startApp();
        tab(main, "me").getView().findViewById(R.id.me_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                started(SettingsActivity.class.getName())[0]).setup().get();
        // The share row starts a chooser, and the share intent inside it carries the server's
        // text.
        settings.findViewById(R.id.siv_share).performClick();

        Intent chooser = started(Intent.ACTION_CHOOSER)[0];
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Status videos and pictures for every mood, made for your WhatsApp status.",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFreshInstallIsOfferedTheLanguagePickerOnceAndAfterHindiTheServersTabsTakeTheirHindiTitles() {
        ActivityController<MainActivity> main = startMain();
        HomeFragment home = home(main.get());
        // Four tabs come from the server's home config, with English titles.
        assertEquals(4, home.tabLayout.getTabCount());
        assertEquals("Trending", tabTitle(home, 0));

        try {
            // After picking Hindi, RESTART_DELAY_MS of looper time passes. The main screen is then
            // handed the MainActivity intent that was started, and the started
            // LanguageEmptyActivity is created. The next activity that screen starts is opened as
            // the Hindi main screen.
            picker(main.get()).onPicked("hi-IN");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LanguageSwitchDialog.RESTART_DELAY_MS));
            main.newIntent(started(MainActivity.class.getName())[0]);
            LanguageEmptyActivity empty = Robolectric.buildActivity(LanguageEmptyActivity.class,
                    started(LanguageEmptyActivity.class.getName())[0]).create().get();
            HomeFragment hindi = home(MainPages.open(shadowOf(empty).getNextStartedActivity()).get());
            assertEquals(4, hindi.tabLayout.getTabCount());
            assertEquals("ट्रेंडिंग", tabTitle(hindi, 0));
            // Tab 0 takes its Hindi title, while tab 3 is expected to stay "Love".
            assertEquals("Love", tabTitle(hindi, 3));

            // Once a language has been picked, a later start must not offer the picker again.
            MainPages.closeAll();
            MainActivity later = startApp();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(later.getSupportFragmentManager().findFragmentByTag(LanguageSwitchDialog.TAG));
        } finally {
            LanguageManager.INSTANCE.onLanguageSelected("en-US");
        }
    }

    @Test
    public void aStartTheServerDoesNotAnswerHasTheSettingsTheLastStartSaved() {
        // A first load whose answer is saved under "config" in the app_config preferences; the
        // invite URL from it is remembered.
        ConfigManager.getInstance().load();
        Idle.until(() -> app.getSharedPreferences("app_config", Context.MODE_PRIVATE).contains("config"));
        String invite = AppConfig.getInstance().invite.url;
        // a new process (the defaults) whose server is out of reach
        ConfigManager.getInstance().apply(new JSONObject());
        // Port 1 on the loopback address, which the load cannot reach.
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        ConfigManager.getInstance().load();
        shadowOf(Looper.getMainLooper()).idle();
        // With the request failing, the invite URL matches the saved one and the lucky tab is on,
        // as in the saved settings.
        assertEquals(invite, AppConfig.getInstance().invite.url);
        assertTrue(AppConfig.getInstance().luckyTab.enabled);
    }

    /** The first-start language picker, once the main screen offers it. */
    private static LanguageSwitchDialog picker(MainActivity main) {
        // Waits until the picker fragment can be found by its tag.
        Idle.until(() -> main.getSupportFragmentManager().findFragmentByTag(LanguageSwitchDialog.TAG) != null,
                Duration.ofMillis(100));
        return (LanguageSwitchDialog) main.getSupportFragmentManager().findFragmentByTag(LanguageSwitchDialog.TAG);
    }

    /**
     * Each home tab uses a custom view, and its tab_text view holds the title.
     */
    private static String tabTitle(HomeFragment home, int index) {
        return ((TextView) home.tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab_text)).getText().toString();
    }
}
