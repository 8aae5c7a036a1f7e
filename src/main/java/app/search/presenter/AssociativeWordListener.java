/*
 * Turns a click on an associative suggestion into a search: the word becomes the current keyword
 * and bar text, and the keyboard is hidden first.
 */
package app.search.presenter;

import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

/**
 * Callback for associative word clicks.
 */
public class AssociativeWordListener implements SearchAssociativeWordView.OnWordClickedListener {
    public final SearchPresenter presenter;

    public AssociativeWordListener(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWordClicked(String word) {
        presenter.currentKeyword = word;
        presenter.searchBar.setSearchText(word);
        presenter.refreshSearchBar();
        // Set before doSearch, which hands searchSource to the results screen.
        presenter.searchSource = "4";
        presenter.doSearch(word, 4);
    }
}
