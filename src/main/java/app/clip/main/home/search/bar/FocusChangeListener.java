package app.clip.main.home.search.bar;

import android.text.TextUtils;
import android.view.View;

import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/** Focus shows the search button, and the clear button while there is text; losing focus hides the clear button. */
public class FocusChangeListener implements View.OnFocusChangeListener {
    public final SearchBarViewHolder holder;

    public FocusChangeListener(SearchBarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        holder.updateNavVisibility(hasFocus);
        boolean hasText = !TextUtils.isEmpty(holder.editText.getText());
        holder.cancelButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.GONE);
    }
}
