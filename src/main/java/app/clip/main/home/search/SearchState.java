/*
 * The panel is built in onViewCreated, which wires the history strip, the hot-word chips and the
 * topic list, then starts the hot-word fetch and the first topic load. The refreshing flag lets
 * only one topic load run at a time: loadTopics sets it, and onRefreshFinished or onDestroyView
 * clears it. onStart and onStop attach and detach the history strip's observer, and onDestroyView
 * cancels the topic requests. The static getters let helper classes read the panel's fields.
 */
package app.clip.main.home.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.clip.core.main.search.hot.view.topic.SearchTopicAdapter;
import app.clip.main.home.search.item.AdapterItem;
import app.clip.video.module.search.model.SuggestionItem;
import app.search.hot.HotWordCache;
import app.search.hot.HotWordsCallback;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;
import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;
import com.brinelin.clipstatusvideo.main.search.history.SearchHistoryLayoutNew;
import com.brinelin.clipstatusvideo.main.search.protocol.SearchTopicNetDataFetcher;
import com.brinelin.clipstatusvideo.main.search.widget.WordsFlowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's panel under the search bar: the history strip, the hot words (fetched once,
 * also filling HotWordCache so a typed hot word opens its link) and the topic groups
 * (SearchTopicNetDataFetcher, pull to refresh). A hot word tap goes to wordClickListener.
 * The static fields record where the current search came from and the results page's state.
 */
public class SearchState extends Fragment {
    /** How the last search was started: "trending", "history", ... */
    public static String searchFrom;
    public static String source;
    public static String searchSource;
    /** "search" while a results page is open, "destory" after it closed. */
    public static String currentState;
    /** "destory" after a topic page closed. */
    public static String searchState;

    public interface WordClickListener {
        void onWordClick(String word);
    }

    /**
     * May be null; each chip reads it at tap time, so a listener set after the chips are built
     * still hears taps.
     */
    public WordClickListener wordClickListener;
    /**
     * Created with the fragment, so it survives view recreation and is set on each new topic list.
     */
    public SearchTopicAdapter topicAdapter = new SearchTopicAdapter();
    public SearchBarViewHolder searchBar;
    public String searchTag;
    public String from;
    /**
     * Kept even when there is no view yet; only setShowing applies it to the view.
     */
    public boolean showing = true;
    /**
     * True from loadTopics until onRefreshFinished or onDestroyView; while true, further
     * loadTopics calls do nothing.
     */
    public boolean refreshing;

    public List<AdapterItem> topicItems = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public SearchHistoryLayoutNew historyLayout;
    public LinearLayout hotWordsLayout;
    public SearchTopicNetDataFetcher topicFetcher;
    public SearchNetworkHelper networkHelper;

    public static SearchBarViewHolder getSearchBar(SearchState panel) {
        return panel.searchBar;
    }

    public static SwipeRefreshLayout getRefreshLayout(SearchState panel) {
        return panel.refreshLayout;
    }

    public static List<AdapterItem> getTopicItems(SearchState panel) {
        return panel.topicItems;
    }

    /** The adapter keeps the old list until it gets the new one. */
    public static void resetTopicList(SearchState panel) {
        // Assigns a new list instead of clearing, so a list fetched earlier through getTopicItems
        // keeps its contents.
        panel.topicItems = new ArrayList<>();
    }

    public void setSearchTag(String tag) {
        searchTag = tag;
        // SearchTopicAdapter.from is static, so the tag is shared by every topic adapter and the
        // last call wins.
        SearchTopicAdapter.from = tag;
    }

    public void updateFrom(String from) {
        this.from = from;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Before onCreateView or after the view is destroyed getView is null, and only the flag
        // changes.
        if (getView() != null) {
            getView().setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    public void setHistoryVisible(boolean visible) {
        // historyLayout is null until onViewCreated has run.
        if (historyLayout != null) {
            historyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onRefreshFinished() {
        // Only clears the guard; the refresh indicator and the layout's enabled state are not
        // touched here.
        refreshing = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyLayout = view.findViewById(R.id.search_history_layout);
        historyLayout.setListener(new SearchPanelController(this));
        hotWordsLayout = view.findViewById(R.id.search_hot_words);
        refreshLayout = view.findViewById(R.id.search_topic_refresh);
        RecyclerView topics = view.findViewById(R.id.search_topic_list);
        topics.setLayoutManager(new LinearLayoutManager(view.getContext()));
        topics.setAdapter(topicAdapter);

        topicFetcher = new SearchTopicNetDataFetcher();
        topicFetcher.setCallback(new TopicRefreshCallback(this));
        // A pull goes through loadTopics, so a pull while a load is running is ignored by the
        // refreshing guard.
        refreshLayout.setOnRefreshListener(this::loadTopics);
        networkHelper = new SearchNetworkHelper();
        loadHotWords();
        // SwipeRefreshLayout shows its spinner on its own only for a user pull, so the first load
        // turns it on by hand.
        refreshLayout.setRefreshing(true);
        loadTopics();
    }

    /** One load at a time; the fetcher's answer (or its cache) ends it. */
    public void loadTopics() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Pulling stays off for the rest of the load.
        refreshLayout.setEnabled(false);
        topicFetcher.loadTopics();
    }

    public void loadHotWords() {
        // The shared cache is created on first use and reused afterwards.
        if (HotWordCache.instance == null) {
            HotWordCache.instance = new HotWordCache();
        }
        // On success the answer both fills the shared cache and becomes chips; on error the chips
        // are hidden and the cache is left as it was.
        HotWordsCallback cacheFiller = new HotWordsCallback(HotWordCache.instance);
        networkHelper.fetchSuggestions(new SearchNetworkHelper.SearchCallback<List<SuggestionItem>>() {
            @Override
            public void onSuccess(List<SuggestionItem> items) {
                cacheFiller.onSuccess(items);
                showHotWords(items);
            }

            @Override
            public void onError(String message) {
                showHotWords(null);
            }
        });
    }

    public void showHotWords(List<SuggestionItem> items) {
        // The answer can arrive after the fragment has left its host, when getContext is null;
        // then nothing is drawn.
        if (hotWordsLayout == null || getContext() == null) {
            return;
        }
        hotWordsLayout.removeAllViews();
        // The null from onError and an empty answer both hide the strip.
        if (items == null || items.isEmpty()) {
            hotWordsLayout.setVisibility(View.GONE);
            return;
        }
        hotWordsLayout.setVisibility(View.VISIBLE);
        for (SuggestionItem item : items) {
            WordsFlowItem chip = new WordsFlowItem(getContext(), 0);
            chip.setText(item.word);
            chip.setData(item);
            // The lambda captures this chip's item, so each chip reports its own word.
            chip.setOnItemClickListener(v -> {
                if (wordClickListener != null) {
                    wordClickListener.onWordClick(item.word);
                }
            });
            hotWordsLayout.addView(chip);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (historyLayout != null) {
            // Paired with removeObserver in onStop, so the strip follows history changes only
            // while started; the history is reloaded on each start.
            historyLayout.addObserver();
            historyLayout.loadHistory();
        }
    }

    @Override
    public void onStop() {
        if (historyLayout != null) {
            historyLayout.removeObserver();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (topicFetcher != null) {
            // Pending topic requests are cancelled and the guard cleared, so a recreated view can
            // start a new load.
            topicFetcher.cancelAll();
        }
        refreshing = false;
        if (networkHelper != null) {
            networkHelper.clearSearchState();
        }
        super.onDestroyView();
    }
}
