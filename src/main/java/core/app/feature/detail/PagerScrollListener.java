package core.app.feature.detail;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;

/**
 * Joins the detail pager's page changes to the page: the shown page plays and becomes the result,
 * the page that left stops, and reaching the last page asks the presenter for more.
 */
public class PagerScrollListener implements VerticalPagerLayoutManager.OnViewPagerListener {
    public final DetailPageActivity activity;

    public PagerScrollListener(DetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        if (activity.presenter != null && position >= activity.presenter.getDataList().size()) {
            // The list's load-more row, not a post.
            return;
        }
        activity.currentPosition = position;
        if (activity.adapter != null) {
            activity.adapter.onPageSelected(position);
        }
        if (activity.presenter != null) {
            activity.presenter.onPageSelected(position);
            if (isBottom) {
                activity.presenter.loadMore();
            }
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        if (activity.adapter != null) {
            activity.adapter.onPageRelease(position);
        }
    }
}
