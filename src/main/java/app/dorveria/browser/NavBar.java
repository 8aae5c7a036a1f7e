/*
 * Wraps the browser bar's title view. Text the user enters goes to navBarListener when the
 * keyboard's Go or Search action fires or Enter is pressed down. On resume the bar shows the
 * page's title or address again, unless the user is editing, and on destroy it drops its
 * listeners.
 */
package app.dorveria.browser;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinelin.clip.status.video.R;

/**
 * The browser bar: shows the page's title or address (nav_title); when it is editable, what the
 * user enters there goes to navBarListener.
 */
public class NavBar {
    @Nullable
    public final View rootView;
    @Nullable
    public TextView mSearchView;
    @Nullable
    public WebPageInfo webPageInfo;
    public NavBarListener navBarListener;

    public NavBar(@Nullable View rootView) {
        this.rootView = rootView;
        // A null root, or a layout without nav_title, leaves mSearchView null, and every later use
        // checks for that.
        if (rootView != null) {
            mSearchView = rootView.findViewById(R.id.nav_title);
        }
        if (mSearchView != null) {
            mSearchView.setOnEditorActionListener(this::onEditorAction);
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Checking for ACTION_DOWN means the matching key-up does not start a second search.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
            if (navBarListener != null) {
                navBarListener.onSearch(view.getText().toString());
            }
            // Clearing focus lets onResume refill the bar later, since it skips a focused view.
            view.clearFocus();
            return true;
        }
        return false;
    }

    /** Back on screen: the bar shows the page again rather than half-typed text. */
    public void onResume() {
        if (mSearchView != null && !mSearchView.hasFocus() && webPageInfo != null) {
            String text = webPageInfo.title;
            if (text == null || text.isEmpty()) {
                text = webPageInfo.url;
            }
            mSearchView.setText(text == null ? "" : text);
        }
    }

    public void destroy() {
        if (mSearchView != null) {
            mSearchView.setOnEditorActionListener(null);
        }
        navBarListener = null;
        webPageInfo = null;
    }
}
