/*
 * Shows past search keywords as a horizontal row of tappable word views, and hides itself when
 * there are none. Each constructor creates a main-thread Handler and takes the
 * SearchHistoryManager singleton before initView inflates the layout, wires the clear button and
 * makes a first load. loadHistory collects keywords in the manager's callback and posts the view
 * rebuild to the main thread, then tells the HiddenListener whether words exist. addObserver and
 * removeObserver register and unregister one dataObserver so that later history changes reload the
 * row. Tapping a word puts it into the panel's search bar.
 */
package com.brinelin.clipstatusvideo.main.search.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.clip.main.home.search.SearchPanelController;
import app.clip.main.home.search.SearchState;
import app.search.history.SearchHistoryManager;
import app.report.util.ReportUtils;
import app.core.data.db.entity.SearchWordItem;

import com.brinelin.clip.status.video.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryLayoutNew extends LinearLayout {

    public SearchHistoryManager historyManager;
    public SearchHistoryManager.DataObserver dataObserver;
    public HorizontalScrollView historyScrollView;
    public LinearLayout historyWordList;
    /**
     * Bound to the main looper, so the rebuild posted from the loadWords callback touches views on
     * the UI thread.
     */
    public Handler handler;

    /**
     * HistoryListener declares no methods; both click handlers cast this to SearchPanelController,
     * and the word click does so without a null check.
     */
    public HistoryListener listener;
    public SearchHistoryLayoutNew.HiddenListener hiddenListener;

    public SearchHistoryLayoutNew(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        historyManager = SearchHistoryManager.getInstance();

        initView(context);
    }

    public SearchHistoryLayoutNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        historyManager = SearchHistoryManager.getInstance();

        initView(context);
    }

    public SearchHistoryLayoutNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        historyManager = SearchHistoryManager.getInstance();

        initView(context);
    }

    /**
     * Final because constructors call it; handler and historyManager must already be set before
     * this runs.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_history_1, this);
        setOrientation(VERTICAL);

        // The layout hides itself at once instead of waiting for a reload, then the report is sent
        // and the panel's history section is hidden.
        findViewById(R.id.tv_clear_history).setOnClickListener(view -> {
            historyManager.clearHistory();
            setVisibility(GONE);

            ReportUtils.sendReport(ReportUtils.newReport("vclip_search", "clean_rec_click"));

            if (listener != null) {
                ((SearchPanelController) listener).panel.setHistoryVisible(false);
            }
        });

        // Created once, so removeObserver passes the same instance that addObserver registered.
        dataObserver = this::loadHistory;

        historyScrollView = findViewById(R.id.sv_history);
        historyWordList = findViewById(R.id.layout_history_word_list);
        // This first load runs whether or not addObserver is ever called.
        loadHistory();
    }

    public final void loadHistory() {
        historyManager.loadWords(data -> {
            final List<String> words = new ArrayList<>();
            for (SearchWordItem item : data) {
                words.add(item.keyword);
            }
            handler.post(() -> {
                setVisibility(words.size() > 0 ? VISIBLE : GONE);
                // Old word views are removed first, so repeated loads do not stack duplicates.
                historyWordList.removeAllViews();

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // One LayoutParams is shared by every word: wrap-content width, fixed dimension
                // height and a right margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.search_history_item_height));
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.search_history_item_right_margin);

                for (String s : words) {
                    // Inflated with a null parent; the sizing comes from params in addView.
                    TextView view = (TextView) inflater.inflate(R.layout.layout_search_words_flow_item, null);
                    view.setText(s);

                    historyWordList.addView(view, params);
                    view.setOnClickListener(v -> {
                        // The source is tagged before the text is set, so anything reacting to the
                        // new text sees "history".
                        SearchState.searchSource = "history";
                        SearchPanelController controller = (SearchPanelController) listener;
                        if (SearchState.getSearchBar(controller.panel) != null) {
                            SearchState.getSearchBar(controller.panel).setSearchText(s);
                        }
                    });
                }
                historyScrollView.scrollTo(0, 0);

                // The listener always gets true first, then a second call: with two words it
                // receives true, true; with none it receives true, false.
                if (hiddenListener != null) {
                    hiddenListener.onVisibilityChanged(true);
                }

                if (words.size() == 0) {
                    if (hiddenListener != null) {
                        hiddenListener.onVisibilityChanged(false);
                    }
                } else {
                    if (hiddenListener != null) {
                        hiddenListener.onVisibilityChanged(true);
                    }
                }
            });
        });
    }

    public void addObserver() {
        historyManager.registerObserver(dataObserver);
    }

    public void removeObserver() {
        historyManager.unregisterObserver(dataObserver);
    }

    public void setHiddenListener(SearchHistoryLayoutNew.HiddenListener hiddenListener) {
        this.hiddenListener = hiddenListener;
    }

    public void setListener(HistoryListener listener) {
          this.listener = listener;
    }

    public interface HiddenListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface HistoryListener {
    }
}
