/*
 * Handles a magic status fetch result for the fragment. Unless the page is destroyed, it stops the
 * load-more and pull-to-refresh spinners, hides the loading view and hands the list to the
 * adapter. It then shows the empty state when the adapter has no items, or hides both error views
 * otherwise.
 */
package app.magic.listeners;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clipstatusvideo.main.magic.bean.MagicStatusInfo;
import com.brinelin.clipstatusvideo.main.magic.network.MagicStatusNetFetcher;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;

import java.util.List;

public class MagicStatusFetchListener implements MagicStatusNetFetcher.ResultListener {
    public final MagicStatusFragment fragment;

    public MagicStatusFetchListener(MagicStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<MagicStatusInfo> magicStatusInfos) {
        // Returns before touching any view once the page is destroyed, so a late result changes
        // nothing on screen.
        if (MagicStatusFragment.isPageDestroyed(fragment)) return;
        RefreshExRecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLoadMoreRefreshing(false);
        }
        if (MagicStatusFragment.getSwipeRefresh(fragment) != null) {
            SwipeRefreshLayout swipeRefresh = MagicStatusFragment.getSwipeRefresh(fragment);
            fragment.isAdPageEnabled();
            // Swipe refresh is disabled here for every result. The branch below re-enables it only
            // for a non-empty list when the ad page mode is off.
            swipeRefresh.setEnabled(false);
            MagicStatusFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
        MagicStatusFragment.hideLoadingOf(fragment);
        if (MagicStatusFragment.getAdapter(fragment) != null) {
            MagicStatusFragment.getAdapter(fragment).setData(magicStatusInfos);
        }
        // Emptiness is read from the adapter's count after setData, so it reflects what the
        // adapter holds rather than the fetched list's size.
        boolean isEmptyList = fragment.adapter.getItemCount() <= 0;
        if (isEmptyList) {
            MagicStatusFragment.getSwipeRefresh(fragment).setEnabled(false);
            MagicStatusFragment.showEmptyState(fragment, false);
        } else {
            SwipeRefreshLayout swipeRefresh = MagicStatusFragment.getSwipeRefresh(fragment);
            // For example, with items present and isAdPageEnabled returning false, pull-to-refresh
            // becomes enabled again.
            swipeRefresh.setEnabled(!fragment.isAdPageEnabled());
            fragment.errorBlankContainer.setVisibility(View.GONE);
            MagicStatusFragment.getErrorBlankView(fragment).setVisibility(View.GONE);
        }
    }
}
