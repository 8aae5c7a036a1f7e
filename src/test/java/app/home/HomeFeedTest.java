/*
 * Opens MainActivity through MainPages against a stub server and tests the home tab. It covers the
 * first category's feed, its paging, row taps that lead to the detail page, links replayed through
 * LaunchActivity, the top bar entries, the check-in animation, and publishing from the entry sheet
 * until the upload appears on Home. Helpers start the main screen and find its HomeFragment, force
 * a layout pass, and follow links. Many singletons are shared between tests, so setUp and tearDown
 * reset the API host, the context holders, the upload registry, the login, the flow cache indices
 * and the applied settings.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.video.album.VideoSelectActivity;
import com.brinelin.clipstatusvideo.main.notification.NotificationActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.base.AppContext;
import app.config.ConfigManager;
import app.base.core.common.time.TimeUtils;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.coin.RaldadorManager;
import app.createtemplate.StoragePermissionChecker;
import app.createtemplate.entry.TemplateEntryDialog;
import app.feed.ad.topic.TopicViewHolder;
import app.clip.status.feed.tab.ListFeedAdapter;
import app.feed.adapter.HomeFeedFragment;
import app.feed.adapter.PostGridAdapter;
import app.flow.cache.FlowOpCache;
import app.home.trending.TrendingBannerHolder;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import app.video.detail.ui.PostActionHolder;
import core.app.main.module.createtemplate.album.video.VideoItem;
import download.cache.TaskCache;
import raldador.reward.ad.dialog.RewardAdDialogFragment;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The home tab inside the main screen against the stub server: the first category's feed with its
 * paging and taps, a failed load, the top bar's bell, search and publish entries, and the check-in
 * animation.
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
        // Both static context holders are pointed at the test application before any screen is
        // built.
        StatusApplication.appContext = app;
        // Registered so that activities built in these tests pass through the app's lifecycle
        // callbacks.
        app.registerActivityLifecycleCallbacks(StatusApplication.sAppLifecycleCallbacks);
        // Cleared so that uploads registered by an earlier test are not counted here.
        DownloadListenerRegistry.getInstance().items.clear();
    }

    @After
    public void tearDown() {
        // The main screens are closed first, before the login and the caches they read are reset.
        MainPages.closeAll();
        AccountManager.Holder.INSTANCE.logout();
        // the rows a tapped feed row took out for the detail page are not put back in the next test's feed
        FlowOpCache.Holder.INSTANCE.operationIndex = -1;
        FlowOpCache.Holder.INSTANCE.hotWordsIndex = -1;
        // a tapped link goes through LaunchActivity, which loads the server's settings
        ConfigManager.getInstance().apply(new JSONObject());
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static HomeFragment start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static HomeFragment start(Intent intent) {
        // open returns a controller, and get gives the running MainActivity.
        MainActivity activity = MainPages.open(intent).get();
        // Idling lets the home tab's fragment transactions commit before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return home(activity);
    }

    private static HomeFragment home(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Without measure and layout the list has no view holders. Fixed 1080 by 1920 bounds make the
     * visible rows bind.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Counts only content rows, skipping adverts and every kind that starts with flow_, so the
     * counts below do not depend on the rows the app inserts.
     */
    private static int posts(HomeFeedFragment page) {
        int n = 0;
        for (PostResource r : page.feedFetcher.resources) {
            if (!PostResource.KIND_ADVERT.equals(r.getKind()) && !r.getKind().startsWith("flow_")) {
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
        // Excluding adverts and flow rows, the stub's first page holds 10 posts.
        assertEquals(10, posts(page));
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals(View.GONE, page.errorContainer.getVisibility());

        RecyclerView list = page.recyclerView;
        // The list is scrolled to its last item and an idle scroll state is reported by hand,
        // since nothing actually scrolls. This should trigger the next page, which brings the
        // count from 10 to 12.
        list.scrollToPosition(page.adapter.getItemCount() - 1);
        layout(list);
        page.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> posts(page) > 10);
        assertEquals(12, posts(page));

        list.scrollToPosition(0);
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        // A tap may start other activities first, so intents are popped until the detail page
        // turns up or the queue is empty.
        Intent detail = shadowOf(app).getNextStartedActivity();
        while (detail != null && !DetailPageActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(detail);
    }

    @Test
    public void theTrendingFeedShowsItsHotWordsRowAtItsPlaceAndATappedWordOpensItsResults() {
        HomeFeedFragment page = (HomeFeedFragment) start().getPageFragment();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        // Trending's tab config: the operation banner at 3 and the hot words at 6 of its first
        // page (the adverts the app puts in aside).
        java.util.List<PostResource> answer = new java.util.ArrayList<>(page.feedFetcher.resources);
        answer.removeIf(r -> PostResource.KIND_ADVERT.equals(r.getKind()));
        assertEquals(PostResource.KIND_OP, answer.get(3).getKind());
        assertEquals(PostResource.KIND_TRENDING, answer.get(6).getKind());
        // The adapter's own list is searched, because adapter positions can differ from the
        // fetcher's indices.
        int at = page.adapter.resources.indexOf(answer.get(6));
        page.recyclerView.scrollToPosition(at);
        layout(page.recyclerView);
        TrendingBannerHolder row = (TrendingBannerHolder) page.recyclerView.findViewHolderForAdapterPosition(at);
        TextView word = (TextView) row.wordsView.getChildAt(0);
        assertEquals("love", word.getText().toString());

        word.performClick();
        // The tapped word starts a link, and routed replays it through LaunchActivity to reach the
        // search results screen.
        SearchResultActivity results = (SearchResultActivity) routed(shadowOf(app).getNextStartedActivity());
        assertEquals("love", results.getIntent().getStringExtra("key_search_text"));
        // The stub answers this word with three results.
        Idle.until(() -> results.mAdapter.getItemCount() == 3);
    }

    @Test
    public void aTopicChipAboveTheFeedOpensItsTopicPage() {
        HomeFeedFragment page = (HomeFeedFragment) start().getPageFragment();
        // The topic row sits at position 0 and adds its chips after binding, so the wait needs
        // both the holder type and at least one child.
        Idle.until(() -> page.recyclerView.findViewHolderForAdapterPosition(0) instanceof TopicViewHolder
                && ((TopicViewHolder) page.recyclerView.findViewHolderForAdapterPosition(0)).container.getChildCount() > 0);
        TopicViewHolder topics = (TopicViewHolder) page.recyclerView.findViewHolderForAdapterPosition(0);
        topics.container.getChildAt(0).performClick();

        TopicDetailActivity topic = (TopicDetailActivity) routed(shadowOf(app).getNextStartedActivity());
        Idle.until(() -> topic.dataFetcher.posts.size() == 2);
        // The topic page's title must match the title of the first chip's topic.
        assertEquals(topics.topics.get(0).title, topic.titleView.getText().toString());
    }

    @Test
    public void aVideoPostDownloadsFromItsDetailPageAndShowsInTheDownloads() {
        // TaskCache is a singleton, so its tasks are cleared and the downloads page can list
        // exactly this one file.
        TaskCache.INSTANCE.tasks.clear();
        HomeFeedFragment feed = (HomeFeedFragment) start().getPageFragment();
        Idle.until(() -> feed.adapter.getItemCount() > 2);
        layout(feed.recyclerView);
        feed.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (!DetailPageActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        // The detail activity is built from the very intent the feed started, so it opens at the
        // same list position.
        DetailPageActivity page = Robolectric.buildActivity(DetailPageActivity.class, opened).setup().get();
        int position = opened.getIntExtra(DetailPageActivity.KEY_LIST_POSITION, -1);
        // The holder for that position exists only once the page's list has bound.
        Idle.until(() -> page.adapter.findHolder(position) != null);
        PostActionHolder actions = page.adapter.findHolder(position).actionHolder;
        assertEquals(PostResource.KIND_VIDEO, actions.post.getKind());

        actions.downloadButton.performClick();
        // A progress of 100 marks the end of the download. The file must be named video-, then the
        // publish id, then .mp4, and its length must equal the size the task recorded.
        Idle.until(() -> actions.downloadStatusView.getProgress() == 100);
        File file = new File(actions.downloadTask.getFilePath());
        assertEquals("video-" + actions.post.getPublishId() + ".mp4", file.getName());
        assertEquals(actions.downloadTask.taskInfo.fileSize, file.length());

        DownloadDetailPageActivity downloads = Robolectric.buildActivity(DownloadDetailPageActivity.class,
                new Intent(app, DownloadDetailPageActivity.class).putExtra("key_page_from", "download_center")).setup().get();
        Idle.until(() -> downloads.pathAdapter.getItemCount() == 1);
        assertEquals(file, downloads.pathAdapter.getFile(0));
    }

    /** The detail page a tap started: the post it opens on, in the list the feed handed over. */
    private PostResource openedOn() {
        // Other started intents are skipped until the detail page is found. Its position extra is
        // then an index into FlowOpCache's resources, the list the feed handed to the detail page.
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !DetailPageActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        return FlowOpCache.Holder.INSTANCE.resources.get(opened.getIntExtra(DetailPageActivity.KEY_LIST_POSITION, -1));
    }

    private static String lastClickReported() {
        // Walks the analytics history from the newest event backwards. It returns the publish id
        // of the latest home_topic_click, or null if there is none.
        List<AnalyticsEvent> events = AnalyticsManager.instance.getHistory();
        for (int i = events.size() - 1; i >= 0; i--) {
            if ("home_topic_click".equals(events.get(i).label)) {
                return events.get(i).params.get("publishid");
            }
        }
        return null;
    }

    @Test
    public void aTrendingPostPastTheBannerOpensAndIsReportedAsItselfWithOrWithoutTheHeaderRow() {
        HomeFeedFragment page = (HomeFeedFragment) start().getPageFragment();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        for (boolean header : new boolean[]{true, false}) {
            // The same resources are rebound with the header row on, then off, so the tap is
            // checked under both layouts.
            page.adapter.updateData(page.feedFetcher.getResources(), header);
            int at = -1;
            // Searches from the end for the last operation banner and starts just after it.
            // Because the loop stops before index 0, a banner at 0 is never chosen.
            for (int i = page.adapter.getItemCount() - 1; i > 0 && at < 0; i--) {
                if (PostResource.KIND_OP.equals(page.adapter.getItem(i).getKind())) {
                    at = i + 1;
                }
            }
            // From there it steps forward to the first video or image row.
            while (!PostResource.KIND_VIDEO.equals(page.adapter.getItem(at).getKind())
                    && !PostResource.KIND_IMAGE.equals(page.adapter.getItem(at).getKind())) {
                at++;
            }
            PostResource tapped = page.adapter.getItem(at);
            page.recyclerView.scrollToPosition(at);
            layout(page.recyclerView);
            page.recyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
            // The detail page must open on the very object that was tapped, not on a neighbour
            // shifted by the header row.
            assertSame(tapped, openedOn());
            // the detail page pages through every row of the feed but the banner and hot-words rows
            List<PostResource> feed = new ArrayList<>(page.feedFetcher.getResources());
            feed.removeIf(r -> r.getKind().startsWith("flow_"));
            // The detail list must equal the feed with its flow_ rows removed and its adverts
            // kept.
            assertEquals(feed, FlowOpCache.Holder.INSTANCE.resources);
            // The click event must report the tapped post's own publish id.
            assertEquals(tapped.getPublishId(), lastClickReported());
        }
    }

    @Test
    public void tappingTheTopicOrHeaderRowAroundItsChipsOpensNoDetailPage() {
        HomeFeedFragment page = (HomeFeedFragment) start().getPageFragment();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        layout(page.recyclerView);
        // Empties the started-intent queue, so only intents from the taps below can be seen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Neither the row at 0 nor the row at 1 starts anything when its area outside the chips is
        // tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void everyBannerAndHotWordsRowLeavesTheListTheDetailPageGets() {
        List<PostResource> rows = new ArrayList<>();
        // Six rows, three of which are two KIND_OP banners and one KIND_TRENDING row.
        for (String kind : new String[]{"video", PostResource.KIND_OP, "image", PostResource.KIND_TRENDING,
                PostResource.KIND_OP, "video"}) {
            PostResource row = new PostResource();
            row.setKind(kind);
            rows.add(row);
        }
        ArrayList<PostResource> list = new ArrayList<>(rows);
        // The call returns 3 and leaves the first video, the image and the last video in their
        // original order.
        assertEquals(3, new ListFeedAdapter(null).removeOperationItems(list, 5));
        assertEquals(java.util.Arrays.asList(rows.get(0), rows.get(2), rows.get(5)), list);
    }

    @Test
    public void aGridPostSecondInATrendingListWithoutItsHeaderTakesOneColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        PostGridAdapter adapter = new PostGridAdapter(null);
        // With the trending channel, a trending fetcher and a header flag of false, the adapter
        // lays out trending without its header row.
        adapter.channel = "trending";
        adapter.setDataFetcher(new HomeNetDataFetcher("trending"));
        List<PostResource> posts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PostResource post = new PostResource();
            post.setKind("video");
            // Four portrait 720 by 1280 video posts.
            post.setWidth(720);
            post.setHeight(1280);
            posts.add(post);
        }
        adapter.updateData(posts, false);
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The second row must take one column of the two-span grid, not the full width.
        assertFalse(((StaggeredGridLayoutManager.LayoutParams) second.getLayoutParams()).isFullSpan());
        second.performClick();
        // Tapping the row at adapter position 1 must open the detail page on posts.get(0).
        assertSame(posts.get(0), openedOn());
    }

    /** The screen a link a feed row started goes to, through LaunchActivity, built and shown. */
    private static Activity routed(Intent link) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        // LaunchActivity passes the link on by starting another activity, and that intent's
        // component names the class to build.
        Intent next = shadowOf(launch).getNextStartedActivity();
        try {
            // Class.forName with asSubclass turns the component name into a buildable activity
            // class, and throws if the class is not an Activity.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLinkToACategoryOnAColdStartShowsThatTabAndEveryTabTitle() {
        Uri link = Uri.parse("vclip://app/xlOpenHomePage?tabType=funny");
        // The link goes to LaunchActivity as a cold start, and the intent it starts is then used
        // to open the main screen.
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, link).setClass(app, LaunchActivity.class)).setup();
        HomeFragment home = start(shadowOf(app).getNextStartedActivity());

        int funny = home.getTabAdapter().indexOf("funny");
        // The funny tab must sit past the first position, so landing on it shows the link's
        // tabType was followed and not just the default.
        assertTrue(funny > 0);
        assertEquals(funny, home.viewPager.getCurrentItem());
        assertEquals(funny, home.tabLayout.getSelectedTabPosition());
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            // Every tab title must have been laid out with a width above zero.
            assertTrue(home.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text).getWidth() > 0);
        }
    }

    @Test
    public void aFailedLoadDropsTheSpinnerAndAPullLoadsOnceTheServerAnswers() throws Exception {
        // The stub is stopped and the host pointed at an address with no test server behind it, so
        // the first load fails.
        server.stop();
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        HomeFragment home = start();
        HomeFeedFragment page = (HomeFeedFragment) home.getPageFragment();
        Idle.until(() -> page.loadingView.getVisibility() == View.GONE);
        assertEquals(0, posts(page));
        // After the failure the spinner is gone, no posts are shown, and pull-to-refresh stays
        // enabled.
        assertTrue(page.refreshLayout.isEnabled());

        // A new stub has a new base URL, so the property is updated before refreshData.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        page.refreshData();
        Idle.until(() -> page.adapter.getItemCount() > 2);
        assertEquals(10, posts(page));
    }

    @Test
    public void theTopBarShowsUnreadMessagesAndOpensMessagesSearchAndThePublishSheet() {
        HomeFragment home = start();
        // Advances the main looper by six seconds so that delayed work posted at start gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // a guest's: the seed's one broadcast
        Idle.until(() -> home.redDot.getVisibility() == View.VISIBLE && "1".equals(home.redDot.getText().toString()));

        // Empties the started-intent queue, so each tap below is read on its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        home.notificationIcon.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the messages screen hides the red dot.
        assertEquals(View.GONE, home.redDot.getVisibility());

        home.getView().findViewById(R.id.search_bar_click_view).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        // Search goes out as a vclip link with from=home_top and a hitText parameter; the value of
        // that parameter is not checked.
        assertTrue(search.getDataString().startsWith("vclip://clip/xlOpenSearchPage?from=home_top&hitText="));

        home.publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The publish sheet is added to the home fragment's child manager, not the activity's.
        assertTrue(home.getChildFragmentManager().findFragmentByTag(TemplateEntryDialog.TAG) instanceof TemplateEntryDialog);
    }

    @Test
    public void theCheckInAnimationOpensTheCoinTabAndOnceCheckedInTodayTurnsToTheInviteOne() {
        // Removing the stored show time makes the check-in animation appear as if it had not been
        // shown today.
        HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit().remove("key_check_in_coin_show").commit();
        HomeFragment home = start();
        assertEquals(View.VISIBLE, home.checkInAnimation.getVisibility());
        // The check-in variant loads its images from the sign folder.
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
        // The tap stores the show time, and it must fall on today. updateCheckInAnimation then
        // switches the animation to the invite images.
        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis(),
                HomePrefs.SingletonHolder.INSTANCE.getCheckInCoinShowTime()));
        home.updateCheckInAnimation();
        assertEquals("lottie/invite/images/", home.checkInAnimation.getImageAssetsFolder());
    }

    @Test
    public void aPictureAndAVideoPostShowOnHomeWhileTheyUploadThenStandFirstInTheFeed() throws Exception {
        ActivityController<MainActivity> main = startSignedIn();
        HomeFeedFragment page = (HomeFeedFragment) home(main.get()).getPageFragment();
        // The wait is for the topic block, because post() listens on its tracker's container.
        Idle.until(() -> page.topicBlock != null, Duration.ofMillis(100));
        for (int entry : new int[]{R.id.entry_image_lin, R.id.entry_video_lin}) {
            // The caption also names the file through its hash, and it is matched later in the
            // feed and in the progress lines.
            String caption = entry == R.id.entry_image_lin ? "Morning walk #park" : "Rain dance #monsoon";
            DownloadItem task = post(main, page, entry, caption);
            // The new post appears at adapter position 2, after the rows at 0 and 1.
            Idle.until(() -> caption.equals(page.adapter.getItem(2).getTitle()));
            // put in by the publish listener (a reload would not know the local file)
            assertEquals(task.filePath, page.adapter.getItem(2).getLocalFilePath());
            assertEquals(task.id, page.adapter.getItem(2).getPublishId());
            assertEquals(entry == R.id.entry_image_lin ? "image" : "video", page.adapter.getItem(2).getKind());
        }
    }

    @Test
    public void aPostsRewardRequestReachesTheServerWithItsPublishIdAndTheRewardDialogShows() throws Exception {
        ActivityController<MainActivity> main = startSignedIn();
        HomeFeedFragment page = (HomeFeedFragment) home(main.get()).getPageFragment();
        Idle.until(() -> page.topicBlock != null, Duration.ofMillis(100));
        DownloadItem task = post(main, page, R.id.entry_image_lin, "Evening tea");
        // The reward dialog is looked up by tag on the activity's manager once the publish reward
        // has come back.
        Idle.until(() -> main.get().getSupportFragmentManager().findFragmentByTag("RaldaDorRewardAdDialogFragment") != null);

        RewardAdDialogFragment dialog = (RewardAdDialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("RaldaDorRewardAdDialogFragment");
        assertEquals("Watch a video for coins", dialog.confirmTextView.getText().toString());
        // The dialog shows the button text and a +50 reward count.
        assertEquals("+50", dialog.raldaDorCountView.getText().toString());
        // the server paid the publish task for this post: asked again for it, it has already paid
        URL again = new URL(server.baseUrl() + RaldadorManager.TASK_PATH + "1/do?publish_id=" + task.id
                + "&token=" + AccountManager.Holder.INSTANCE.getLoginToken());
        try (InputStream in = again.openStream()) {
            assertEquals(4102, new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("ret"));
        }
    }

    /** The app from its launcher (remote settings loaded), signed in through the app's login, on Home. */
    private ActivityController<MainActivity> startSignedIn() {
        // The launch intent is taken first. The login is then made through the app, and both it
        // and the coin config are awaited before the main screen opens.
        Intent main = MainPages.launch();
        AccountManager.Holder.INSTANCE.loginWithThirdParty("google", "g-poster", "Meena", null);
        Idle.until(() -> AccountManager.Holder.INSTANCE.isLoggedIn() && RaldadorManager.getInstance().isEnabled());
        return MainPages.open(main);
    }

    /**
     * Create, Picture or Video, pick the file, caption, Post: Home's header lists the upload under way, the
     * publish screen and the picker close and Home is on top again.
     */
    private DownloadItem post(ActivityController<MainActivity> main, HomeFeedFragment page, int entry, String caption)
            throws Exception {
        // Writes a 2048-byte file of zeros, named from the caption's hash, with .mp4 for the video
        // entry and .png otherwise.
        File file = new File(app.getFilesDir(), caption.hashCode() + (entry == R.id.entry_video_lin ? ".mp4" : ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        HomeFragment home = home(main.get());
        home.publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TemplateEntryDialog) home.getChildFragmentManager().findFragmentByTag(TemplateEntryDialog.TAG))
                .getView().findViewById(entry).performClick();
        // Home is paused while the picker and the publish screen run on top of it, and resumed at
        // the end.
        main.pause();
        Intent picked = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> picker;
        if (entry == R.id.entry_video_lin) {
            // The video picker gets storage permissions first; the photo picker is built without
            // granting any here.
            shadowOf(app).grantPermissions(StoragePermissionChecker.STORAGE_PERMISSIONS);
            picker = Robolectric.buildActivity(VideoSelectActivity.class, picked).setup();
            VideoItem item = new VideoItem();
            item.path = file.getPath();
            // A clip of 15000 ms is handed to the adapter's listener as if it had been tapped.
            item.duration = 15000;
            ((VideoSelectActivity) picker.get()).adapter.listener.onItemClick(item);
        } else {
            picker = Robolectric.buildActivity(PublishPhotoSelectActivity.class, picked).setup();
            PublishPhotoSelectActivity photos = (PublishPhotoSelectActivity) picker.get();
            PhotoInfo photo = new PhotoInfo(file.getName(), file.getPath());
            // The photo is added to the adapter's list and selected before confirmBack, so the
            // selection has something to confirm.
            photos.mAdapter.photoList.add(photo);
            photos.mAdapter.selectPhoto(photo);
            photos.confirmBack(false);
        }
        // Either picker starts the publish screen for a result, and that intent builds
        // PublishActivity.
        ShadowActivity.IntentForResult started = shadowOf(picker.get()).getNextStartedActivityForResult();
        ActivityController<PublishActivity> screen = Robolectric.buildActivity(PublishActivity.class, started.intent).setup();
        screen.get().captionView.setText(caption);
        List<String> lines = new ArrayList<>();
        // Records every line added to the topic tracker's container, so the upload's progress text
        // can be checked after the upload ends.
        page.topicBlock.topicTracker.container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                lines.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        screen.get().postButton.performClick();
        List<DownloadItem> tasks = DownloadListenerRegistry.getInstance().items;
        // The post just made is the last entry in the registry.
        DownloadItem task = tasks.get(tasks.size() - 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // The publish screen's OK result is fed back to the picker, which then finishes as well.
        shadowOf(picker.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(screen.get().isFinishing() && picker.get().isFinishing());
        // Both screens are taken down to destroy before Home resumes.
        screen.pause().stop().destroy();
        picker.pause().stop().destroy();
        main.resume();
        // The upload must reach STATUS_SUCCESS before the progress lines are checked.
        Idle.until(() -> task.status == DownloadItem.STATUS_SUCCESS);
        // A progress line reads the caption, two spaces and a percentage, such as Evening tea
        // followed by two spaces and 40%. Pattern.quote keeps the hashtags and other characters of
        // the caption literal.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches(Pattern.quote(caption) + "  \\d+%")));
        return task;
    }
}
