package app.clip.main.home.search.bar;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/**
 * Each change of the typed text: the clear button shows while there is text, the search button
 * is enabled by text (when there is no hint), and the listener hears the text (for suggestions).
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchBarViewHolder holder;

    public SearchTextWatcher(SearchBarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        holder.text = text;
        boolean empty = TextUtils.isEmpty(text);
        holder.cancelButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.setNavButtonEnabled(!empty);
        if (holder.listener != null) {
            holder.listener.onSearch(text);
        }
    }
}
