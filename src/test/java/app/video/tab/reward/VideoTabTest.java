package app.video.tab.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;
import com.brinelin.clipstatusvideo.ui.widget.DraggableLayout;
import com.xl.oversea.ad.common.internal.AdSdkHelper;
import com.xl.oversea.ad.middleware.mgr.AdLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import analytics.AppUtils;
import app.ad.AdSdkInitializer;
import app.ad.bean.AdConfigCache;
import app.ad.cache.AdPosCacheMgr;
import app.ad.task.AdPluginTask;
import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.base.AppContext;
import app.clip.core.ui.videotab.holder.VideoTabItemHolder;
import app.common.base.data.storage.CoinStorage;
import app.video.reward.VideoDragConfig;
import app.clip.core.data.model.FeedItem;
import app.clip.core.ui.videotab.reward.VideoRewardHelper;
import app.personal.likes.Idle;
import app.video.clip.main.reward.task.FetchInfoTask;
import app.home.MainPages;
import core.app.feature.detail.item.PostItem;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The video tab inside the main screen against the stub server: its pages of videos, the coin
 * circle that pays each time it fills until today's quota closes it, and the error view of a
 * failed load with its retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTabTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        VideoRewardHelper helper = VideoRewardHelper.getMInstance();
        helper.closed = false;
        helper.interval = -1;
        helper.timeoutSeconds = 60;
        helper.prefs.putInt(helper.browseRewardKey, 0);
        VideoDragConfig.getInstance().mSharedPreferences.preferences.edit().clear().commit();
    }

    @After
    public void tearDown() {
        MainPages.closeAll();
        VideoRewardHelper.getMInstance().closed = false;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static VideoTabFragment openVideoTab() {
        MainActivity activity = MainPages.open(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavLayout bar = activity.findViewById(R.id.bottom_nav_container);
        ViewPager pager = activity.findViewById(R.id.main_nav_viewpager);
        bar.getBottomItemView("video").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoTabFragment) pager.getAdapter().instantiateItem(pager, 1);
    }

    @Test
    public void theTabListsVideosAndTheCirclePaysEachTimeItFillsUntilTodaysQuotaClosesIt() throws Exception {
        VideoTabFragment tab = openVideoTab();
        Idle.until(() -> !tab.presenter.videoList.isEmpty());
        for (FeedItem item : tab.presenter.videoList) {
            assertEquals("video", ((PostItem) item).resource.getKind());
        }
        assertEquals(tab.presenter.videoList.size(), tab.adapter.getItemCount());
        assertEquals(View.GONE, tab.errorBlankView.getVisibility());
        assertEquals(View.VISIBLE, tab.rewardCircleView.getVisibility());

        // The circle fills while a video plays (resumed here), each fill is paid, and the fifth,
        // today's last, shows the last step and hides the circle.
        VideoRewardHelper helper = VideoRewardHelper.getMInstance();
        long end = System.currentTimeMillis() + 60_000;
        while (tab.rewardCircleView.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            tab.rewardCircleView.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        assertEquals(View.GONE, tab.rewardCircleView.getVisibility());
        assertEquals(5, helper.prefs.getInt(helper.browseRewardKey, 0));

        // Today's task state now says finished: the entry stays closed on the next visit.
        helper.refreshRewardState();
        SharedPreferences info = RuntimeEnvironment.getApplication()
                .getSharedPreferences(FetchInfoTask.PREFS_NAME, 0);
        Idle.until(() -> info.getBoolean(FetchInfoTask.KEY_FINISHED, false));
        // The helper outlives this test's application; it hears the change as it does in the app.
        helper.onSharedPreferenceChanged(info, FetchInfoTask.KEY_FINISHED);
        assertTrue(helper.closed);
        VideoTabFragment again = openVideoTab();
        assertEquals(View.GONE, again.dragLayout.getVisibility());
        assertEquals(View.GONE, again.rewardCircleView.getVisibility());
    }

    @Test
    public void aSwipePlaysTheVideoShownAndStopsThePreviousAndTheLastPageLoadsMore() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        // The last visit's window ends at post 106: the tab opens on the newer videos.
        AppUtils.setPrefLong("cursor_position_name_video_tab", "max_cursor_video_tab", 106);
        AppUtils.setPrefLong("cursor_position_name_video_tab", "min_cursor_video_tab", 106);
        VideoTabFragment tab = openVideoTab();
        Idle.until(() -> !tab.presenter.videoList.isEmpty());
        int firstPage = tab.presenter.videoList.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VideoTabItemHolder first = (VideoTabItemHolder) tab.getCurrentViewHolder();
        assertTrue(first.player.isPlaying());

        tab.recyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VideoTabItemHolder second = (VideoTabItemHolder) tab.getCurrentViewHolder();
        assertEquals(1, second.getAdapterPosition());
        assertTrue(second.player.isPlaying());
        assertFalse(first.player.isPlaying());

        tab.recyclerView.scrollToPosition(firstPage - 1);
        Idle.until(() -> tab.presenter.videoList.size() > firstPage);
        assertEquals("103", ((PostItem) tab.presenter.videoList.get(firstPage)).resource.getPublishId());
        assertEquals(tab.presenter.videoList.size(), tab.adapter.getItemCount());
    }

    @Test
    public void aFilledCircleCanOfferTheGiftWhoseWatchedRewardVideoPaysTheGift() throws Exception {
        AdSdkInitializer.init(RuntimeEnvironment.getApplication());
        AdPosCacheMgr.getInstance().release();
        try {
            VideoRewardHelper helper = VideoRewardHelper.getMInstance();
            // Every filled circle offers the gift (the position's config says when). Set before the
            // tab opens, so the first fill waits for its tap: an idle runs a going ring's whole round,
            // and the waits below could otherwise use up today's rounds before the gift is offered.
            helper.interval = 0;
            VideoTabFragment tab = openVideoTab();
            Idle.until(() -> !tab.presenter.videoList.isEmpty());
            // The tab asks for the gift's ad config half a second after it opens. The check that
            // lets AdPosCacheMgr preload its video compares with a hidden string (kept as is), so
            // the test takes that one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Idle.until(() -> AdPosCacheMgr.getInstance().peekAdConfig(AdPosId.VIDEO_PAGE) != null);
            AdConfigCache cache = AdPosCacheMgr.getInstance().peekAdConfig(AdPosId.VIDEO_PAGE);
            AdPluginTask.getInstance().preloadCache(null, AdPosId.VIDEO_PAGE, cache);
            Idle.until(() -> cache.status == CacheStatus.CacheSuccess);
            long end = System.currentTimeMillis() + 60_000;
            while (tab.incentiveVideoView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                tab.rewardCircleView.resume();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
            assertEquals(View.INVISIBLE, tab.rewardCircleView.getVisibility());

            tab.dragLayout.performClick();
            // The watched video asks for the gift's reward: seed task 47 pays 10, shown as half
            // of it doubled.
            Idle.until(() -> "5x2".equals(tab.raldadorText.getText().toString()));
        } finally {
            AdPosCacheMgr.getInstance().release();
            AdLoadManager.INSTANCE.clearAllCache();
            AdSdkHelper.setMaximumCacheMap(null);
        }
    }

    @Test
    public void theDraggedEntrySnapsToAnEdgeAndComesBackThere() {
        VideoTabFragment tab = openVideoTab();
        DraggableLayout drag = tab.dragLayout;
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, -200, 120, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -200, 120, 0));
        // the snap saves the place from a runnable the view posts (run once the view is attached)
        CoinStorage saved = VideoDragConfig.getInstance().mSharedPreferences;
        Idle.until(() -> saved.getInt("top", 0) > 0);
        int top = saved.getInt("top", 0);
        assertTrue(top > 0);
        assertTrue(saved.getInt("left", 0) < 0);

        VideoTabFragment again = openVideoTab();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) again.dragLayout.getLayoutParams();
        assertEquals(top, lp.topMargin);
        assertEquals(saved.getInt("left", 0), lp.leftMargin);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseButtonLoadsAgain() throws Exception {
        server.stop();
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        VideoTabFragment tab = openVideoTab();
        Idle.until(() -> tab.errorBlankView.getVisibility() == View.VISIBLE);
        assertTrue(tab.presenter.videoList.isEmpty());
        assertFalse(tab.swipeRefreshLayout.isRefreshing());

        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        tab.onEmptyClick(tab.errorBlankView);
        Idle.until(() -> !tab.presenter.videoList.isEmpty());
        assertEquals(View.GONE, tab.errorBlankView.getVisibility());
    }
}
