package app.clip.video.module.search;

import android.text.TextUtils;

import app.network.NetworkUtils;
import app.widget.toast.ToastUtils;

import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/**
 * The results screen's search bar: typed text other than the shown query asks for suggestions
 * (empty text hides them); a submit searches again in place (source "5" from the bar, "2" when
 * the hint was used), offline only a toast.
 */
public class SearchBarListener implements SearchBarViewHolder.SearchListener {
    public final SearchResultActivity activity;

    public SearchBarListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, activity.searchText)) {
            SearchResultActivity.getAssociativeWordView(activity).hide();
            return;
        }
        SearchResultActivity.getAssociativeWordView(activity).setSearchKey(text);
    }

    @Override
    public void onSearch(String text, boolean useHint) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNoNetworkToast(activity);
            return;
        }
        activity.hideSoftInput();
        SearchResultActivity.setSearchSource(activity, useHint ? "2" : "5");
        SearchResultActivity.searchWithText(activity, text.trim(), useHint ? 2 : 5);
    }
}
