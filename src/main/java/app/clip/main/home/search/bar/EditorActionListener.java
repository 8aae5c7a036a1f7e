/*
 * Maps keyboard input on the search field to the bar's submit: the IME search action, or a
 * hardware enter key press.
 */
package app.clip.main.home.search.bar;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;

/** The keyboard's search key (or enter) submits like the search button; other actions pass. */
public class EditorActionListener implements TextView.OnEditorActionListener {
    public final SearchBarViewHolder holder;

    public EditorActionListener(SearchBarViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware key sends both a down and an up event; only the down counts, so one press
        // submits once. For IME actions the event is null.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
            SearchBarViewHolder.submit(holder);
            // Returning true consumes the action so the field does nothing further with it.
            return true;
        }
        return false;
    }
}
