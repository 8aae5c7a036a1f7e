/*
 * Handles pull-to-refresh on the post list: without a network it shows a toast and stops the
 * spinner at once; otherwise it starts a manual load on PersonalPostFragment, and
 * PostFetchCallback stops the spinner when the answer arrives.
 */
package app.personal.likes;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import app.widget.toast.ToastUtils;

public class PostRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final PersonalPostFragment fragment;

    public PostRefreshListener(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this.fragment.getContext())) {
            ToastUtils.showNoNetwork(this.fragment.getContext());
            PersonalPostFragment.getSwipeRefreshLayout(fragment).setRefreshing(false);
            return;
        }
        this.fragment.loadData("manual");
    }
}
