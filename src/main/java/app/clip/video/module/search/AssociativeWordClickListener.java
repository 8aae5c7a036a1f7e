package app.clip.video.module.search;

import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

/** A picked suggestion on the results screen: the bar shows it, the keyboard closes, and it is searched (source "4"). */
public class AssociativeWordClickListener implements SearchAssociativeWordView.OnWordClickedListener {
    public final SearchResultActivity activity;

    public AssociativeWordClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordClicked(String word) {
        SearchResultActivity.getSearchBarViewHolder(activity).setSearchText(word);
        activity.hideSoftInput();
        SearchResultActivity.setSearchSource(activity, "4");
        SearchResultActivity.searchWithText(activity, word, 4);
    }
}
