/*
 * Reacts to the search bar: text changes drive the associative suggestion list and hot-search
 * panel, while a submit checks the network, records the search type and source on the presenter
 * and runs doSearch.
 */
package app.search.presenter;

import android.text.TextUtils;

import app.widget.toast.ToastUtils;
import app.network.NetworkUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/**
 * Listens to search bar events and triggers searches.
 */
public class SearchBarListener implements SearchBarViewHolder.SearchListener {
    public final SearchPresenter presenter;

    public SearchBarListener(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            presenter.currentKeyword = "";
            presenter.associativeView.hide();
            presenter.searchBar.setSearchButtonText(R.string.search_btn_search);
        } else {
            presenter.searchBar.setSearchButtonText(R.string.search_btn_search);
            // Text equal to currentKeyword, which the click handlers set alongside the bar text,
            // returns early so the suggestion list is not reopened for it.
            if (query.equals(presenter.currentKeyword)) {
                return;
            }
            presenter.currentKeyword = "";
            presenter.associativeView.setSearchKey(query);
            presenter.showHotSearch("search_results");
        }
    }

    @Override
    public void onSearch(String key, boolean searchBarSearch) {
        if (!NetworkUtils.isNetworkAvailable(presenter.getHostActivity())) {
            ToastUtils.showNoNetworkToast(presenter.getHostActivity());
            return;
        }
        presenter.searchBar.clearFocus();
        // Example: a submit from the bar gives searchType 1 and source "5", which parseInt turns
        // into mode 5 for doSearch; other submits give type 2 and mode 2.
        presenter.searchType = searchBarSearch ? 1 : 2;
        if (searchBarSearch) {
            presenter.associativeView.setSearchKey("");
            presenter.searchSource = "5";
        } else {
            presenter.searchSource = "2";
        }
        presenter.doSearch(key, Integer.parseInt(presenter.searchSource));
    }
}
