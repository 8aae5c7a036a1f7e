package app.search.presenter;

/**
 * Selects all text in the search bar.
 */
public class FocusSearchBarRunnable implements Runnable {
    /**
     * Posted 400 ms after bindView fills in a preset keyword, so that keyword ends up selected.
     */
    public final SearchPresenter presenter;

    public FocusSearchBarRunnable(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.searchBar.selectAll();
    }
}
