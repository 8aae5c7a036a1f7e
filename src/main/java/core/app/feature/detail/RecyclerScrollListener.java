package core.app.feature.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;

/**
 * When the list's load-more check fires (a few pages before the end), asks the presenter for the
 * next page; a source with no more pages turns load-more off.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final DetailPageActivity activity;

    public RecyclerScrollListener(DetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (activity.recyclerView == null || !activity.recyclerView.isLoadMoreRefreshing()
                || activity.presenter == null) {
            return;
        }
        PagePresenter presenter = activity.presenter;
        if (presenter.canLoadMore()) {
            presenter.loadMore();
        } else if (!presenter.loading) {
            activity.recyclerView.setLoadMoreRefreshEnabled(false);
            activity.recyclerView.setLoadMoreRefreshing(false);
        }
    }
}
