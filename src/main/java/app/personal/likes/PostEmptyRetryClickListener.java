/*
 * Retries the post list from the empty or error view: without a network it only shows a toast;
 * otherwise it hides the error container and blank view, shows the loading view and calls
 * PersonalPostFragment.loadData with click_empty.
 */
package app.personal.likes;

import android.view.View;

import app.network.NetworkUtils;
import app.widget.toast.ToastUtils;

public class PostEmptyRetryClickListener implements View.OnClickListener {

    public final PersonalPostFragment fragment;

    public PostEmptyRetryClickListener(PersonalPostFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this.fragment.getContext())) {
            ToastUtils.showNoNetwork(this.fragment.getContext());
            return;
        }
        this.fragment.errorContainer.setVisibility(View.GONE);
        PersonalPostFragment.getErrorBlankView(this.fragment).setVisibility(View.GONE);
        PersonalPostFragment.getLoadingView(this.fragment).setVisibility(View.VISIBLE);
        this.fragment.loadData("click_empty");
    }
}
