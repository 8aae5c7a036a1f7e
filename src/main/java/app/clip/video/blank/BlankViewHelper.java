/*
 * Picks the ErrorBlankView state from the list's emptiness, the live connectivity check and the
 * caller's load result, in that order of priority.
 */
package app.clip.video.blank;

import android.content.Context;
import android.view.View;

import app.network.NetworkUtils;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.widget.ErrorBlankView;

/**
 * What a list screen's blank view shows: nothing while the list has items; for an empty list, no
 * network (with refresh), a failed load (with refresh) or no content (no button).
 */
public final class BlankViewHelper {

    private BlankViewHelper() {
    }

    public static void showBlankView(ErrorBlankView view, boolean isNetError, boolean isEmpty, View.OnClickListener retry) {
        if (view == null) {
            return;
        }
        // A non-empty list hides the view whatever isNetError says, so a failed load never covers
        // items already shown.
        if (!isEmpty) {
            view.setVisibility(View.GONE);
            return;
        }
        Context context = view.getContext();
        view.setVisibility(View.VISIBLE);
        // The button is made visible for every empty case; the no-content branch still binds retry
        // but hides the button again.
        view.setActionButtonVisibility(View.VISIBLE);
        // Checked here rather than trusted from isNetError: an offline device gets the no-network
        // content even when the caller reported another failure.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.setErrorContentInvalidNetwork();
            view.setActionButton(context.getString(R.string.commonui_refresh), retry);
        } else if (isNetError) {
            view.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
            view.setErrorContent(R.drawable.commonui_blank_ic_network, R.string.network_unavailable_tips, 0);
            view.setActionButton(context.getString(R.string.commonui_refresh), retry);
        } else {
            view.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
            view.setErrorContent(R.drawable.search_no_content, R.string.search_no_related_content_found, 0);
            view.setActionButton(context.getString(R.string.commonui_refresh), retry);
            view.setActionButtonVisibility(View.GONE);
        }
    }
}
