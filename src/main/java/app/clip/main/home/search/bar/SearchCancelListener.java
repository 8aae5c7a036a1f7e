package app.clip.main.home.search.bar;

import android.view.View;

import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/** The bar's clear button: empties the text (the text watcher then hides the button) and keeps typing. */
public class SearchCancelListener implements View.OnClickListener {
    public final SearchBarViewHolder holder;

    public SearchCancelListener(SearchBarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.editText.setText("");
        holder.requestFocus();
    }
}
