package app.core.module.feature.search.widget;

import android.text.TextUtils;

import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

import java.util.List;

/**
 * Suggestions for one typed key. An answer for a key the user has typed past is dropped; an
 * empty answer hides the overlay, otherwise it shows the words.
 */
public class WordSearchCallback implements SearchNetworkHelper.SearchCallback<List<String>> {
    public final SearchAssociativeWordView view;
    public final String key;

    public WordSearchCallback(SearchAssociativeWordView view, String key) {
        this.view = view;
        this.key = key;
    }

    @Override
    public void onSuccess(List<String> words) {
        if (!TextUtils.equals(key, SearchAssociativeWordView.searchKeyOf(view))) {
            return;
        }
        if (words == null || words.isEmpty()) {
            view.hide();
            return;
        }
        SearchAssociativeWordView.adapterOf(view).setWords(words);
        SearchAssociativeWordView.showView(view);
    }

    @Override
    public void onError(String message) {
    }
}
