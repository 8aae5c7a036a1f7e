/*
 * Runs the search pages against a StubServer: HotSearchActivity with its SearchState panel,
 * SearchResultActivity, TopicDetailActivity and SearchTrendingView. Setup gives both application
 * holders the Robolectric application and points ApiHost's base property at the server. Some tests
 * repoint the property at an address where loads fail, and tearDown's clearProperty undoes that.
 * waitFor polls through Idle.until with a 50 ms duration, so each check can wait for network
 * answers to reach the views. Most tests follow a tap only to the intent it starts; LaunchActivity
 * and DetailPageActivity are built only where their own behaviour is checked.
 */
package com.brinelin.clipstatusvideo.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.config.ConfigManager;
import app.base.AppContext;
import app.clip.core.main.search.hot.view.trending.TrendingItem;
import app.clip.main.home.search.SearchState;
import app.search.history.SearchHistoryManager;
import app.search.hot.HotWordCache;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.launch.LaunchActivity;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.main.search.result.view.holder.SearchTrendingView;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;
import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;
import com.brinelin.clip.status.video.R;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;
import app.personal.likes.Idle;

/** The search page and its results against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchPagesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        StatusApplication.appContext = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // the start loaded the server's settings: back to the defaults for later tests
        ConfigManager.getInstance().apply(new JSONObject());
        // Cleared after every test, including those that moved it to a failing address.
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        Idle.until(condition, Duration.ofMillis(50));
    }

    @Test
    public void aHotWordTapOpensItsLinkAndTheLinkOpensItsResults() {
        // Resets HotWordCache's static instance before the page is built, so this test does not
        // start with words held from an earlier one.
        HotWordCache.instance = null;
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        // The panel is the fragment inside layout_hot_search_fragment; assertNotNull fails early
        // if the layout holds none.
        SearchState panel = (SearchState) page.getSupportFragmentManager().findFragmentById(R.id.layout_hot_search_fragment);
        assertNotNull(panel);
        // Both the hot words and the topics must have arrived before the tap.
        waitFor(() -> panel.hotWordsLayout.getChildCount() > 0 && panel.topicAdapter.getItemCount() > 0);

        panel.hotWordsLayout.getChildAt(0).performClick();
        // The tap does not open results directly. It starts an intent whose data path is the
        // deep-link path, with the word in searchText.
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals("/xlOpenSearchResultPage", link.getData().getPath());
        String word = link.getData().getQueryParameter("searchText");
        assertTrue(word.length() > 0);

        // Building LaunchActivity from that intent checks the link's routing: it starts
        // SearchResultActivity with the same word in key_search_text.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(word, opened.getStringExtra("key_search_text"));
    }

    @Test
    public void resultsListThePostsFoundAndLoadMore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_search_text", "love").putExtra("key_search_type", "1");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        waitFor(() -> results.mAdapter.getItemCount() > 0);
        // Every resource the fetcher holds has a row, so the adapter count equals the resources
        // size.
        assertEquals(results.searchDataFetcher.resources.size(), results.mAdapter.getItemCount());

        int before = results.mAdapter.getItemCount();
        // loadMore is called on the fetcher directly. Once isLoadMoreRefreshing clears, the count
        // can only stay or grow; it stays the same when no further page comes back.
        results.searchDataFetcher.loadMore("love");
        waitFor(() -> !results.mRecyclerView.isLoadMoreRefreshing());
        assertTrue(results.mAdapter.getItemCount() >= before);
    }

    @Test
    public void onReturnFromTheDetailTheResultsShowThePostItEndedOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_search_text", "studio").putExtra("key_search_type", "1");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // the five posts of the author "Status Studio" are more than the screen holds
        waitFor(() -> results.mAdapter.getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the detail opens, the fifth post (index 4) is below the last visible row.
        assertTrue(results.mLayoutManager.findLastVisibleItemPosition() < 4);
        results.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult open = shadowOf(results).getNextStartedActivityForResult();
        // A click on the first row starts the detail for result with
        // DetailPageActivity.REQUEST_CODE.
        assertEquals(DetailPageActivity.REQUEST_CODE, open.requestCode);

        DetailPageActivity detail = Robolectric.buildActivity(DetailPageActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Paging the detail to index 4 makes that the post it reports back.
        detail.presenter.onPageSelected(4);
        // The detail's result code and intent are handed back as if it had finished. The results
        // list then scrolls so index 4 is the last visible row and the first visible row is past
        // 0.
        shadowOf(results).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.mLayoutManager.findFirstVisibleItemPosition() > 0);
        assertEquals(4, results.mLayoutManager.findLastVisibleItemPosition());
    }

    @Test
    public void aQueryFindingNothingShowsTheEmptyView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_search_text", "zzqxnothing").putExtra("key_search_type", "1");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // With no matches, errorBlankView shows, with no rows and the loading view hidden.
        waitFor(() -> results.errorBlankView.getVisibility() == View.VISIBLE);
        assertEquals(0, results.mAdapter.getItemCount());
        assertEquals(View.GONE, results.loadingView.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWithNothingListed() {
        // A base URL the request fails against gives the same blank view as an empty answer, with
        // no rows.
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_search_text", "love").putExtra("key_search_type", "1");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        waitFor(() -> results.errorBlankView.getVisibility() == View.VISIBLE);
        assertEquals(0, results.mAdapter.getItemCount());
        assertEquals(View.GONE, results.loadingView.getVisibility());
    }

    @Test
    public void topicsComeFromTheLastAnswerWhenTheServerFails() {
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        SearchState panel = (SearchState) page.getSupportFragmentManager().findFragmentById(R.id.layout_hot_search_fragment);
        // Waits for the first successful topic load to fill both the fetcher's list and the
        // adapter.
        waitFor(() -> panel.topicFetcher.topics.size() > 0 && panel.topicAdapter.getItemCount() > 0);
        int shown = panel.topicAdapter.getItemCount();

        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:1");
        panel.topicFetcher.topics.clear();
        // With the base URL now failing and the list emptied, loadTopics still refills topics from
        // the last answer. The adapter keeps the count it showed before.
        panel.topicFetcher.loadTopics();
        waitFor(() -> panel.topicFetcher.topics.size() > 0);
        assertEquals(shown, panel.topicAdapter.getItemCount());
    }

    @Test
    public void aTopicPageShowsItsFeedAndLoadsMoreAfterThePostsHeld() {
        // The topic is built directly and passed as an extra, so the page opens without a search
        // page. Its first field becomes the title shown.
        SearchTopicInfo.TopicInfo love = new SearchTopicInfo.TopicInfo("Love", "search", "tag", "love", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.KEY_SEARCH_TOPIC_INFO, love);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        waitFor(() -> topic.dataFetcher.posts.size() == 3 && topic.mAdapter.getItemCount() > 0);
        assertEquals("Love", topic.titleView.getText().toString());

        // the next page starts after the posts held: with the last one dropped, it comes again
        String last = topic.dataFetcher.posts.remove(2).getId();
        // Repeats the request with the same three values the topic carries, after the third post
        // was removed from the posts held.
        topic.dataFetcher.requestDetail("search", "tag", "love");
        waitFor(() -> topic.dataFetcher.posts.size() == 3);
        assertEquals(last, topic.dataFetcher.posts.get(2).getId());
    }

    @Test
    public void aTypedQueryOpensItsResultsAndBlankTextIsRefused() {
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        EditText bar = page.findViewById(R.id.search_edit_text);

        bar.setText("   ");
        // Whitespace-only text starts nothing.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(page).getNextStartedActivity());

        bar.setText(" sunset ");
        // The surrounding spaces are trimmed before the query goes out, so the extra reads
        // "sunset".
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sunset", opened.getStringExtra("key_search_text"));
    }

    @Test
    public void onTheResultsPageAnEmptySubmitSearchesTheHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("key_search_text", "zzqxnothing").putExtra("key_search_type", "1")
                .putExtra("key_search_hint_text", "love");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        waitFor(() -> results.errorBlankView.getVisibility() == View.VISIBLE);

        EditText bar = results.findViewById(R.id.search_edit_text);
        bar.setText("");
        // On a results page that carries key_search_hint_text, an empty submit searches the hint.
        // The search reruns for "love", fills three rows and writes the hint into the bar.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.mAdapter.getItemCount() == 3);
        assertEquals("love", results.searchText);
        assertEquals("love", bar.getText().toString());
    }

    @Test
    public void aTrendingRowOpensItsResultsOrItsLink() {
        TrendingItem word = new TrendingItem();
        word.title = "love";
        TrendingItem link = new TrendingItem();
        link.title = "Festival";
        // Of the two rows, the title-only one opens results and the one with a url opens
        // BrowserActivity with that url in EXTRA_URL.
        link.url = "https://example.org/festival";
        // A plain Activity hosts the view, so it starts pages with no search activity around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTrendingView trending = new SearchTrendingView(host, new ArrayList<>(Arrays.asList(word, link)), "love");
        host.setContentView(trending);
        // Idling lays out the RecyclerView, so its row children exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = trending.findViewById(R.id.trending_recycler_view);

        rows.getChildAt(0).performClick();
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("love", results.getStringExtra("key_search_text"));

        rows.getChildAt(1).performClick();
        assertEquals(link.url, shadowOf(host).getNextStartedActivity().getStringExtra(BrowserActivity.EXTRA_URL));
    }

    @Test
    public void typingShowsSuggestionsAndAPickedOneOpensItsResults() {
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        SearchAssociativeWordView overlay = page.findViewById(R.id.view_associative_word);
        ((EditText) page.findViewById(R.id.search_edit_text)).setText("morning");
        waitFor(() -> overlay.getVisibility() == View.VISIBLE && !overlay.adapter.words.isEmpty());
        String word = overlay.adapter.words.get(0);

        overlay.recyclerView.measure(0, 0);
        // The overlay's RecyclerView is measured and laid out by hand at 480x800, so a view holder
        // exists at position 0 to click.
        overlay.recyclerView.layout(0, 0, 480, 800);
        overlay.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(word, opened.getStringExtra("key_search_text"));
        // Picking a suggestion hides the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void searchedWordsShowInTheHistoryStripNewestFirstAndClearingHidesIt() {
        SearchHistoryManager.getInstance().dao = null;
        // SearchHistoryManager's dao field is nulled and its history cleared, so the strip starts
        // empty.
        SearchHistoryManager.getInstance().clearHistory();
        HotSearchActivity page = Robolectric.buildActivity(HotSearchActivity.class).setup().get();
        SearchState panel = (SearchState) page.getSupportFragmentManager().findFragmentById(R.id.layout_hot_search_fragment);
        EditText bar = page.findViewById(R.id.search_edit_text);
        for (String word : new String[] {"sunset", "rain"}) {
            bar.setText(word);
            bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Each word must appear at the head of the strip before the next search, so the
            // newest-first order is checked one word at a time.
            waitFor(() -> panel.historyLayout.historyWordList.getChildCount() > 0
                    && word.equals(((TextView) panel.historyLayout.historyWordList.getChildAt(0)).getText().toString()));
        }
        assertEquals(2, panel.historyLayout.historyWordList.getChildCount());
        assertEquals(View.VISIBLE, panel.historyLayout.getVisibility());

        // Child 1 is the older word, "sunset"; tapping a history entry puts it back in the bar.
        panel.historyLayout.historyWordList.getChildAt(1).performClick();
        assertEquals("sunset", bar.getText().toString());

        panel.historyLayout.findViewById(R.id.tv_clear_history).performClick();
        // Clearing hides the whole strip, not just its words.
        waitFor(() -> panel.historyLayout.getVisibility() == View.GONE);
    }
}
