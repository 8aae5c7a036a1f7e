/*
 * Drives the search result, topic detail and hot search screens, plus the trending word view and
 * reporter, under Robolectric, and checks the analytics events they send by reading them back from
 * a local StubServer. Each test points the API host at that server and makes the Kibana reporter
 * the analytics manager's only reporter, so every event lands in the server's event store. Events
 * go out asynchronously, so sent filters that store by action and waitForOne polls until one
 * arrives. Tear-down clears the reporters and the host property so the next test starts from
 * scratch.
 */
package app.search.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.HotSearchActivity;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.main.search.result.view.holder.SearchTrendingView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import analytics.event.AnalyticsManager;
import app.analytics.kibana.KibanaReporter;
import app.base.AppContext;
import app.clip.core.main.search.hot.view.trending.TrendingItem;
import app.clip.main.home.search.SearchState;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The search and topic screens' reports, read back from the server's event store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchReportersTest {
    /**
     * Started on port 0 in each setUp, so the system picks a free port; its baseUrl is what the
     * API host property is set to.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code under test reaches the application through this holder, so it is set before any
        // reporter or screen is built.
        AppContext.Holder.INSTANCE.application = app;
        server = StubServer.start(0);
        // Set before the reporter is initialized and before any screen is built, so that requests
        // made afterwards target the stub server.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Clearing first keeps reporters added elsewhere out, so only the Kibana reporter added
        // below receives events.
        AnalyticsManager.instance.reporters.clear();
        KibanaReporter.KibanaHolder.instance.initialize(app);
        AnalyticsManager.instance.reporters.add(KibanaReporter.KibanaHolder.instance);
    }

    @After
    public void tearDown() {
        // Reporters and the host property are global state that outlive this test instance;
        // clearing them keeps the next test from sending to a stopped server.
        AnalyticsManager.instance.reporters.clear();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /** The fields (ext_data) of each event the server got with this action, oldest first. */
    private List<JsonObject> sent(String action) {
        // Matches on attributes[0] only, skips events with no attributes, and keeps the server's
        // arrival order, so get(0) is the earliest match.
        return server.events().stream()
                .filter(e -> e.has("attributes") && action.equals(e.getAsJsonArray("attributes").get(0).getAsString()))
                .map(e -> e.getAsJsonObject("ext_data")).collect(Collectors.toList());
    }

    private JsonObject waitForOne(String action) {
        // The predicate's list is thrown away, so the matches are read again once one exists;
        // duplicates are not checked here, and tests that care about counts call sent directly.
        Idle.until(() -> !sent(action).isEmpty());
        return sent(action).get(0);
    }

    @Test
    public void theResultsSeenAreReportedWithTheQueryAndItsEntry() {
        // The entry page, query and search type are expected back in the event as from, content
        // and search_type.
        Intent intent = new Intent(app, SearchResultActivity.class).putExtra("key_page_from", "search_page")
                .putExtra("key_search_text", "love").putExtra("key_search_type", "1");
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Both an adapter item and an attached child are needed, or there would be no visible row
        // for the report to describe.
        Idle.until(() -> page.mAdapter.getItemCount() > 0 && page.mRecyclerView.getChildCount() > 0);

        // the list comes to rest
        page.updateLastVisibleItem();

        // Its resource_id must equal the first resource the fetcher loaded, the row at the top of
        // the list.
        JsonObject shown = waitForOne("search_results_show");
        assertEquals("love", shown.get("content").getAsString());
        assertEquals("1", shown.get("search_type").getAsString());
        assertEquals("search_page", shown.get("from").getAsString());
        assertEquals(page.searchDataFetcher.resources.get(0).getResourceId(), shown.get("resource_id").getAsString());
    }

    @Test
    public void thePostsSeenOnATopicPageAreReportedWithTheTopic() {
        // The assertions below expect this topic's values back: "Love" as topic_hashtag_name, "3"
        // as topic_category and "love" as topic_hashtag, with the ref name set next as
        // topic_category_name.
        SearchTopicInfo.TopicInfo topic = new SearchTopicInfo.TopicInfo("Love", "topic", "3", "love", "");
        topic.setRefName("Popular");
        Intent intent = new Intent(app, TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.KEY_PAGE_FROM, "search_page")
                .putExtra(TopicDetailActivity.KEY_SEARCH_TOPIC_INFO, topic);
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        Idle.until(() -> page.mAdapter.getItemCount() > 0 && page.mRecyclerView.getChildCount() > 0);

        // Makes the page report the item currently on screen, read back below as
        // topic_detail_show.
        TopicDetailActivity.refreshCurrentItem(page);

        JsonObject shown = waitForOne("topic_detail_show");
        assertEquals("search_page", shown.get("from").getAsString());
        assertEquals("love", shown.get("topic_hashtag").getAsString());
        assertEquals("3", shown.get("topic_category").getAsString());
        assertEquals("Love", shown.get("topic_hashtag_name").getAsString());
        assertEquals("Popular", shown.get("topic_category_name").getAsString());
        // Only its presence is checked, since the test does not fix which post is current.
        assertNotNull(shown.get("resource_id"));
    }

    @Test
    public void theSearchPagesTopicsAreReportedOnceEachAsTheyShow() {
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        SearchState panel = (SearchState) page.getSupportFragmentManager().findFragmentById(R.id.layout_hot_search_fragment);
        // Waits for at least the three topics asserted below; the exact count is checked only
        // after the rebind.
        Idle.until(() -> sent("topic_lists_show").size() >= 3);

        // the rows are bound again: nothing new is reported
        panel.topicAdapter.notifyDataSetChanged();
        // The always-true condition is used only for the idling Idle.until does, so reports queued
        // by the rebind can go out before the list is read.
        Idle.until(() -> true);

        // each event is posted from its own pool thread, so they reach the server in no set order
        List<String> names = sent("topic_lists_show").stream().map(e -> e.get("topic_hashtag_name").getAsString() + "="
                + e.get("topic_hashtag").getAsString()).sorted().collect(Collectors.toList());
        // Exactly three entries: a repeat report from the rebind would lengthen the list and break
        // this equality.
        assertEquals(Arrays.asList("Funny=funny", "Good Morning=goodmorning", "Love=love"), names);
    }

    @Test
    public void aTappedTrendingWordIsReportedAndSearched() {
        // Rank 2 and tag "hot" are expected back in the click event as order "2" and label "hot".
        TrendingItem word = new TrendingItem();
        word.title = "love";
        word.rank = 2;
        word.tag = "hot";
        SearchTrendingView view = new SearchTrendingView(app, new ArrayList<>(List.of(word)), "");
        // Measured and laid out at 480x800 so the recycler view creates a first child; without
        // this pass getChildAt(0) would have nothing to click.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        view.recyclerView.getChildAt(0).performClick();

        JsonObject click = waitForOne("trending_word_click");
        assertEquals("search_page", click.get("from").getAsString());
        assertEquals("love", click.get("content").getAsString());
        assertEquals("2", click.get("order").getAsString());
        assertEquals("hot", click.get("label").getAsString());
        // The same tap also starts a search, reported as submit_click with search type "1".
        JsonObject submit = waitForOne("submit_click");
        assertEquals("love", submit.get("content").getAsString());
        assertEquals("1", submit.get("search_type").getAsString());
    }

    @Test
    public void trendingWordsShownAreReportedUpToTheFirstMissingOne() {
        TrendingItem first = new TrendingItem();
        first.content = "love";
        first.order = 1;
        first.label = "new";
        TrendingItem second = new TrendingItem();
        second.content = "funny";
        TrendingWordReporter reporter = new TrendingWordReporter("search_page");
        reporter.from = "search_page";

        // The null stops the reporting: first is sent, and second, which comes after the gap, is
        // not.
        reporter.onItemsShown(Arrays.asList(first, null, second));

        JsonObject shown = waitForOne("trending_word_show");
        assertEquals("love", shown.get("content").getAsString());
        assertEquals("1", shown.get("order").getAsString());
        assertEquals("new", shown.get("label").getAsString());
        Idle.until(() -> true);
        // After idling, a single trending_word_show shows that nothing after the null was
        // reported.
        assertEquals(1, sent("trending_word_show").size());
    }
}
