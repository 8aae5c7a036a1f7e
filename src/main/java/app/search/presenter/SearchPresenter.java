/*
 * Drives the search entry screen, hosted by a fragment or, when none is set, by an activity.
 * bindView wires the search bar and associative word view to listeners that write back into this
 * presenter's public fields and call doSearch. showHotSearch adds or shows the hot-search fragment
 * and gives it a word click listener, and doSearch sends a query to a cached hot word's URL or to
 * the results screen. The host and flags must be set before bindView, which must run before other
 * calls since they use the views it binds.
 */
package app.search.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.magic.report.BroadcastReporter;
import app.clip.core.main.search.BasePresenter;
import app.clip.main.home.search.SearchState;
import app.search.history.SearchHistoryManager;
import app.search.hot.HotWordCache;
import app.search.hot.HotWordsCallback;
import app.clip.core.main.search.model.HotWordItem;
import app.dorveria.UrlRouter;
import app.widget.toast.ToastUtils;
import app.network.NetworkUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.HotSearchActivity;
import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

/**
 * Presenter for the entry of search.
 */
public class SearchPresenter extends BasePresenter {
    @Nullable public
    FragmentActivity hostActivity;
    @Nullable public
    Fragment fragment;
    public String searchHint;
    public String lastSource;
    public SearchBarViewHolder searchBar;
    public SearchAssociativeWordView associativeView;
    public String currentKeyword;
    public String initialKeyword;
    public String tag = "SearchPresenter";
    public String hotSearchTag = "bottomtab_hot";
    public int searchType = 2;
    public String searchSource;
    public boolean fromSuggest = false;
    public SearchState hotSearchFragment;
    public int mode = 0;
    public boolean fromDiscover = false;

    public SearchPresenter() {
        lastSource = "";
    }

    /**
     * A set fragment takes precedence over hostActivity; the fragment's activity may be null while
     * it is not attached.
     */
    public final FragmentActivity getHostActivity() {
        FragmentActivity activity;
        activity = fragment != null ? fragment.getActivity() : hostActivity;
        return activity;
    }

    /**
     * Same precedence as getHostActivity; null when neither host is set, in which case bindView
     * skips registering the bar as an observer.
     */
    public final Lifecycle getHostLifecycle() {
        if (fragment != null) {
            return fragment.getLifecycle();
        } else if (hostActivity != null) {
            return hostActivity.getLifecycle();
        }
        return null;
    }

    /**
     * A fragment host uses its child manager, so the hot-search fragment is nested in it; null
     * with no host makes showHotSearch return early.
     */
    public final FragmentManager getFragmentManager() {
        if (fragment != null) {
            return fragment.getChildFragmentManager();
        } else if (hostActivity != null) {
            return hostActivity.getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Clears focus and hides the keyboard; does nothing before bindView has created searchBar or
     * when no activity is available.
     */
    public void refreshSearchBar() {
        if (searchBar != null && getHostActivity() != null) {
            searchBar.clearFocus();
            searchBar.hideKeyboard(getHostActivity());
        }
    }

    public final boolean hasFragment() {
        return fragment != null;
    }

    public final void resetSearchBar() {
        String tag = this.tag;
        searchBar.updateNavVisibility(false);
    }

    /**
     * Binds to view. The entry for search business logic.
     *
     * @param view view
     * @param navBackEnabled whether need to show navback
     */
    public void bindView(View view, boolean navBackEnabled) {
        ImageView navBack = view.findViewById(R.id.nav_back);

        if (navBackEnabled) {
            navBack.setVisibility(View.VISIBLE);
        } else {
            navBack.setVisibility(View.GONE);
        }

        if (navBack != null) {
            // Back only finishes the activity when the host is HotSearchActivity; elsewhere the
            // click does nothing.
            navBack.setOnClickListener((v) -> {
                if (getHostActivity() instanceof HotSearchActivity) {
                    SearchPresenter.this.getHostActivity().finish();
                }
            });
        }

        searchBar = new SearchBarViewHolder(view.findViewById(R.id.search_bar_view), searchHint)
                .setNavEnabled(true);

        // Registering the bar as a lifecycle observer lets it follow the host's lifecycle; skipped
        // when no host is set.
        if (getHostLifecycle() != null) {
            getHostLifecycle().addObserver(searchBar);
        }

        searchBar.setSearchListener(new SearchBarListener(this));
        associativeView = view.findViewById(R.id.view_associative_word);
        associativeView.setOnSearchAssociativeWordClickedListener(new AssociativeWordListener(this));

        // Focus, hint, initial keyword and hot-search setup only run for an activity host; a
        // fragment host gets just the wiring above.
        if (!hasFragment()) {
            if (!hasFragment()) {
                searchBar.requestFocus();
            }

            if (!TextUtils.isEmpty(searchHint)) {
                searchBar.setHint(searchHint);
            }

            if (!TextUtils.isEmpty(initialKeyword)) {
                currentKeyword = initialKeyword;
                searchBar.setSearchText(currentKeyword);
                // Unless the keyword came from a suggestion, all of it is selected after 400 ms,
                // so typing replaces it.
                if (!fromSuggest) {
                    searchBar.getRootView().postDelayed(new FocusSearchBarRunnable(this), 400);
                }
            }

            // With an initial keyword from a suggestion the hot-search panel is not shown; only
            // the nav is hidden and the keyboard dismissed.
            boolean autoSearch = !TextUtils.isEmpty(initialKeyword) && fromSuggest;
            if (autoSearch) {
                resetSearchBar();
                refreshSearchBar();
            } else {

                if (mode != 2) {
                    setLastSource(null);
                }

                // Inside this block no fragment is set, so unless fromDiscover the source always
                // comes from searchType: -1 gives "browse", 9 gives "download", and anything else,
                // such as the default 2, gives "search_box".
                String newSource;
                if (fromDiscover) {
                    newSource = "bottomtab_discover";
                    lastSource = newSource;
                } else if (!hasFragment() || TextUtils.isEmpty(lastSource)) {
                    if (this.searchType == -1) {
                        newSource = "browse";
                    } else if (this.searchType == 9) {
                        newSource = "download";
                    } else {
                        newSource = "search_box";
                    }
                    lastSource = newSource;
                } else {
                    newSource = lastSource;
                }
                showHotSearch(newSource);
            }
        }
    }

    public void setLastSource(String lastSource) {
        this.lastSource = lastSource;
    }

    /**
     * Records from as lastSource, clears fromDiscover for any other source and clears
     * initialKeyword, so a later bindView does not restore it.
     */
    public final void showHotSearch(String from) {
        this.lastSource = from;
        if (!"bottomtab_discover".equals(from)) {
            fromDiscover = false;
        }
        initialKeyword = "";
        searchBar.updateNavVisibility(true);

        String tag = this.tag;
        String str = "setHotSearchFragmentVisible() isVisible=true from=" + from;
        if (getFragmentManager() == null) {
            return;
        }

        if (hotSearchFragment == null && getFragmentManager() != null) {
            hotSearchFragment = (SearchState) getFragmentManager().findFragmentById(R.id.layout_hot_search_fragment);
        }

        if (hotSearchFragment == null && getFragmentManager() != null) {
            hotSearchFragment = new SearchState();
            hotSearchFragment.setSearchTag(hotSearchTag);
            // commitAllowingStateLoss lets the transaction go through even after the host saved
            // its state, at the cost of it being absent from that saved state.
            getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.layout_hot_search_fragment, hotSearchFragment).commitAllowingStateLoss();
        } else if (getFragmentManager() != null) {
            hotSearchFragment.setSearchTag(hotSearchTag);
            getFragmentManager().beginTransaction().show(hotSearchFragment).commitAllowingStateLoss();
        }

        // Reinstalled on every call. A tapped hot word needs a network, and searchSource is set to
        // 3 before doSearch reads it.
        hotSearchFragment.wordClickListener = (word) -> {
            if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
                ToastUtils.showNoNetworkToast(getHostActivity());
            } else {
                refreshSearchBar();
                searchSource = "3";
                doSearch(word, 3);
                currentKeyword = word;
                searchBar.setSearchText(word);
            }
        };
        hotSearchFragment.searchBar = searchBar;
        hotSearchFragment.setUserVisibleHint(true);
    }

    /**
     * mode here is the parameter, only sent to the report as text, e.g. 3 for a hot-word tap;
     * searchSource chooses the results-screen source.
     */
    public final void doSearch(String query, int mode) {
        associativeView.hide();
        String k = query.trim();

        if (HotWordCache.instance == null) {
            HotWordCache.instance = new HotWordCache();
        }

        HotWordCache cache = HotWordCache.instance;
        HotWordItem item = null;

        // While the map is null a fetch is started and item stays null for this call, so the query
        // goes to the results screen; later lookups need the trimmed text to equal a keyword
        // exactly.
        if (cache.hotWordMap == null) {
            SearchNetworkHelper helper = new SearchNetworkHelper();
            helper.fetchSuggestions(new HotWordsCallback(cache));
        } else {
            item = cache.hotWordMap.get(k);
        }

        // A hot-word hit opens the item's URL directly; a miss opens the results screen and hides
        // the bar's navigation. Both report the submit with the same fields.
        if (item != null) {
            UrlRouter.openUrlWithType(getHostActivity(), item.url, "", item.type, "search_hot_search");
            BroadcastReporter.reportSearchSubmitClick(hotSearchTag, String.valueOf(mode), k);
        } else {
            SearchResultActivity.startSearchResultActivity(getHostActivity(), hotSearchTag, k, searchSource, searchHint);
            BroadcastReporter.reportSearchSubmitClick(hotSearchTag, String.valueOf(mode), k);
            resetSearchBar();
        }

        SearchHistoryManager.getInstance().addHistory(k);
        // Skipped until showHotSearch has created hotSearchFragment.
        if (hotSearchFragment != null) {
            hotSearchFragment.setShowing(true);
        }
    }
}
