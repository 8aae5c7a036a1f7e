package app.core.module.feature.search.widget;

import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;

/** A picked suggestion closes the overlay (words, key and pending search cleared), then reaches the page's listener. */
public class WordClickWrapper implements SearchAssociativeWordView.OnWordClickedListener {
    public final SearchAssociativeWordView view;
    public final SearchAssociativeWordView.OnWordClickedListener listener;

    public WordClickWrapper(SearchAssociativeWordView view, SearchAssociativeWordView.OnWordClickedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onWordClicked(String word) {
        view.hide();
        if (listener != null) {
            listener.onWordClicked(word);
        }
    }
}
