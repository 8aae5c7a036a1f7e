package app.clip.main.home.search;

import com.brinelin.clipstatusvideo.main.search.history.SearchHistoryLayoutNew;

/** Links the history strip to the panel it sits in (clearing hides it, a word goes to the panel's search bar). */
public class SearchPanelController implements SearchHistoryLayoutNew.HistoryListener {
    public final SearchState panel;

    public SearchPanelController(SearchState panel) {
        this.panel = panel;
    }
}
