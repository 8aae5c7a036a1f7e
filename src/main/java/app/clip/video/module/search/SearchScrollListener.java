package app.clip.video.module.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;

/**
 * Scrolling the results: a drag closes the keyboard; when the list comes to rest, the last row on
 * screen is reported as seen.
 */
public class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchResultActivity activity;

    public SearchScrollListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.hideSoftInput();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            SearchResultActivity.updateLastVisibleItemOf(activity);
        }
    }
}
