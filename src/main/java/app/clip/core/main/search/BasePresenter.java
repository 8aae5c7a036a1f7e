package app.clip.core.main.search;

import android.view.View;

import app.clip.main.home.search.SearchState;

/**
 * What a search page keeps about itself besides its host: its name and where it was opened from,
 * the text it was opened with (hitText), its panel (searchState), whether a search is running,
 * its content view and the listener of its results.
 */
public abstract class BasePresenter {
    public String pageName;
    public String pageFrom;
    public String hitText;
    public SearchState searchState;
    public boolean isSearching;
    public View contentView;
    public ResultListener resultListener;

    public interface ResultListener {
        void onResult(String keyword);
    }

    /** Each touch on the page, before its views see it; a page that reacts to touches overrides this. */
    public void onTouchDown() {
    }
}
