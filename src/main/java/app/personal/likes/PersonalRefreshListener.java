/*
 * Handles pull-to-refresh on the like list: without a network it shows a toast and stops the
 * spinner at once; otherwise it starts a manual load, and LikeFetchCallback stops the spinner when
 * the answer arrives.
 */
package app.personal.likes;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import app.widget.toast.ToastUtils;

public class PersonalRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final LikeFragment fragment;

    public PersonalRefreshListener(LikeFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this.fragment.getContext())) {
            ToastUtils.showNoNetwork(this.fragment.getContext());
            LikeFragment.getRefreshLayout(fragment).setRefreshing(false);
            return;
        }
        this.fragment.loadData("manual");
    }
}
