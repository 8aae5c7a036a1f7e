package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.notification.NotificationActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.widget.ConsumerGuidanceDialog;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.base.AppContext;
import app.base.core.common.time.TimeUtils;
import app.clip.core.config.AppConfig;
import app.clip.status.config.ConsumerGuidanceConfig;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.createtemplate.entry.TemplateEntryDialog;
import app.feed.adapter.ConsumerGuidanceManager;
import app.feed.adapter.HomeFeedFragment;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The home tab inside the main screen against the stub server: the first category's feed with its
 * paging and taps, a failed load, the top bar's bell, search and publish entries, and the coin
 * guidance the feed offers on the install days the config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFeedTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        app.registerActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        DownloadListenerRegistry.getInstance().items.clear();
        ConsumerGuidanceManager.Holder.INSTANCE.storage.preferences.edit().clear().commit();
    }

    @After
    public void tearDown() {
        MainPages.closeAll();
        AppConfig.getInstance().consumerGuidance = new ConsumerGuidanceConfig();
        AppConfig.getInstance().invite = null;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static HomeFragment start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static HomeFragment start(Intent intent) {
        MainActivity activity = MainPages.open(intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static int posts(HomeFeedFragment page) {
        int n = 0;
        for (PostResource r : page.feedFetcher.resources) {
            if (!PostResource.KIND_ADVERT.equals(r.getKind())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theFirstTabListsAPageLoadsTheNextAtTheEndAndATapOpensTheDetail() {
        HomeFragment home = start();
        HomeFeedFragment page = (HomeFeedFragment) home.getPageFragment();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        assertEquals(10, posts(page));
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(View.GONE, page.errorContainer.getVisibility());

        RecyclerView list = page.recyclerView;
        list.scrollToPosition(page.adapter.getItemCount() - 1);
        layout(list);
        page.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> posts(page) > 10);
        assertEquals(12, posts(page));

        list.scrollToPosition(0);
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        while (detail != null && !DetailPageActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(detail);
    }

    @Test
    public void aLinkToACategoryOnAColdStartShowsThatTabAndEveryTabTitle() {
        Uri link = Uri.parse("vclip://app/xlOpenHomePage?tabType=funny");
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, link).setClass(app, LaunchActivity.class)).setup();
        HomeFragment home = start(shadowOf(app).getNextStartedActivity());

        int funny = home.getTabAdapter().indexOf("funny");
        assertTrue(funny > 0);
        assertEquals(funny, home.viewPager.getCurrentItem());
        assertEquals(funny, home.tabLayout.getSelectedTabPosition());
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            assertTrue(home.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text).getWidth() > 0);
        }
    }

    @Test
    public void aFailedLoadDropsTheSpinnerAndAPullLoadsOnceTheServerAnswers() throws Exception {
        server.stop();
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        HomeFragment home = start();
        HomeFeedFragment page = (HomeFeedFragment) home.getPageFragment();
        Idle.until(() -> page.loadingView.getVisibility() == View.GONE);
        assertEquals(0, posts(page));
        assertTrue(page.refreshLayout.isEnabled());

        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        page.refreshData();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        assertEquals(10, posts(page));
    }

    @Test
    public void theTopBarShowsUnreadMessagesAndOpensMessagesSearchAndThePublishSheet() {
        HomeFragment home = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Idle.until(() -> home.redDot.getVisibility() == View.VISIBLE && "3".equals(home.redDot.getText().toString()));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        home.notificationIcon.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(View.GONE, home.redDot.getVisibility());

        home.getView().findViewById(R.id.search_bar_click_view).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertTrue(search.getDataString().startsWith("vclip://clip/xlOpenSearchPage?from=home_top&hitText="));

        home.publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getChildFragmentManager().findFragmentByTag(TemplateEntryDialog.TAG) instanceof TemplateEntryDialog);
    }

    @Test
    public void theCoinGuidanceShowsOnAnInstallDayTheConfigNamesAndOnlyOnce() {
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().putLong("first_install_time", yesterday).commit();
        ConsumerGuidanceManager.Holder.INSTANCE.storage.preferences.edit()
                .putBoolean("key_consume_update_user", false).commit();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("SP_CONSUMER_GUIDE_DATA_CACHE", "{\"guide_switch\":1,\"guide_days\":\"2,5\"}").commit();

        HomeFragment home = start();
        HomeFeedFragment page = (HomeFeedFragment) home.getPageFragment();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, guidanceDialogs());
        assertTrue(ConsumerGuidanceManager.Holder.INSTANCE.storage.preferences.getBoolean("guidance_2", false));

        ConsumerGuidanceManager.Holder.INSTANCE.guidanceDialog.dismiss();
        page.refreshData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Idle.until(() -> !page.refreshLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, guidanceDialogs());
        assertFalse(ConsumerGuidanceManager.Holder.INSTANCE.guidanceDialog.isShowing());
    }

    @Test
    public void theCheckInAnimationOpensTheCoinTabAndOnceCheckedInTodayTheInvitePage() {
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().remove("key_check_in_coin_show").commit();
        HomeFragment home = start();
        assertEquals(View.VISIBLE, home.checkInAnimation.getVisibility());
        assertEquals("lottie/sign/images/", home.checkInAnimation.getImageAssetsFolder());
        assertNotNull(home.checkInAnimation.getComposition());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }

        home.checkInAnimation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent coin = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), coin.getComponent().getClassName());
        assertEquals("coin", coin.getStringExtra("key_nav_tag"));
        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis(),
                HomePrefs.SingletonHolder.INSTANCE.getCheckInCoinShowTime()));

        AppConfig.InviteConfig invite = new AppConfig.InviteConfig();
        invite.url = server.baseUrl() + "/invite?ref=1";
        AppConfig.getInstance().invite = invite;
        home.updateCheckInAnimation();
        assertEquals("lottie/invite/images/", home.checkInAnimation.getImageAssetsFolder());
        home.checkInAnimation.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(invite.url + "&from=home_top_checkin", page.getStringExtra(BaseWebViewActivity.EXTRA_URL));
    }

    private static int guidanceDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConsumerGuidanceDialog) {
                n++;
            }
        }
        return n;
    }
}
