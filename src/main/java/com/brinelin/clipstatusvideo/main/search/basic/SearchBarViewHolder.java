/*
 * Wraps a search bar view: it finds the edit text, cancel view and nav search button inside the
 * given root, applies the hint, and gives each of its cancel, nav-click, IME-action, focus and
 * text-change listeners this holder. submit reads the typed text, uses the hint when the field is
 * empty, hides the keyboard and hands the query to the SearchListener, or shows an invalid-input
 * toast instead. setSearchText fills the field and switches the button label between "go" and
 * "search".
 */
package com.brinelin.clipstatusvideo.main.search.basic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import analytics.AppUtils;
import app.clip.main.home.search.bar.EditorActionListener;
import app.clip.main.home.search.bar.FocusChangeListener;
import app.clip.main.home.search.bar.NavClickListener;
import app.clip.main.home.search.bar.SearchCancelListener;
import app.clip.main.home.search.bar.SearchTextWatcher;
import app.widget.toast.ToastUtils;
import app.util.url.StringUtils;

import com.brinelin.clip.status.video.R;

public class SearchBarViewHolder implements LifecycleObserver {
   
    /** Search edit text. */
    public EditText editText;

    public View cancelButton;
   
    public TextView searchButton;
    /**
     * When non-empty, this is the placeholder and also the text submit searches for on an empty
     * field; it also makes setNavButtonEnabled do nothing.
     */
    public String hint;

    /** Search text. */
    public String text;

    /** Search listener. */
    public SearchListener listener;

    /**
     * Gates updateNavVisibility; it stays false unless setNavEnabled(true) is called after
     * construction.
     */
    public boolean navEnabled = false;

    public View rootView;

    /**
     * The nav search button may be absent from the layout, so its click listener is attached only
     * when findViewById found it.
     */
    public SearchBarViewHolder(final View view, String hint) {
        this.hint = hint;

        setNavEnabled(false);

        rootView = view;
        editText = view.findViewById(R.id.search_edit_text);
        cancelButton = view.findViewById(R.id.search_edit_cancel);
        searchButton = view.findViewById(R.id.nav_search_button);

        if (!TextUtils.isEmpty(this.hint)) {
            editText.setHint(this.hint);
        }

        // With an empty hint this disables the search button until text or a hint enables it; with
        // a hint the button keeps its layout state.
        setNavButtonEnabled(false);

        cancelButton.setOnClickListener(new SearchCancelListener(this));

        // The cancel view starts hidden whatever the field holds.
        cancelButton.setVisibility(View.GONE);

        if (searchButton != null) {
            searchButton.setOnClickListener(new NavClickListener(this));
        }

        // The IME search action is routed to EditorActionListener below.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        editText.setOnEditorActionListener(
                new EditorActionListener(this));

        editText.setOnFocusChangeListener(new FocusChangeListener(this));

        editText.addTextChangedListener(new SearchTextWatcher(this));


    }

    public SearchBarViewHolder setNavEnabled(boolean enabled) {
        this.navEnabled = enabled;
        return this;
    }

    /**
     * The button is enabled unconditionally, because a hint alone gives submit a query to send.
     */
    public void setHint(String hint) {
        this.hint = hint;

        editText.setHint(hint);
        searchButton.setEnabled(true);
    }

    /**
     * This only ever shows the button on focus; losing focus does not hide it here.
     */
    public void updateNavVisibility(boolean focused) {
        if (!navEnabled) {
            return;
        }
        if (focused) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void clearFocus() {
        editText.clearFocus();
    }

    public boolean requestFocus() {
        return editText.requestFocus();
    }

    public void selectAll() {
        editText.selectAll();
    }

    /**
     * text must be non-null because its length is read; the cursor moves to the end only while the
     * field has focus, so an unfocused field keeps its selection.
     */
    public void setSearchText(final String text) {
        editText.setText(text);
        if (editText.hasFocus()) {
            editText.setSelection(text.length());
        }
        // The button reads "go" for text StringUtils.isUrl accepts and "search" otherwise.
        if (StringUtils.isUrl(text)) {
            setSearchButtonText(R.string.search_btn_go);
        }else {
            setSearchButtonText(R.string.search_btn_search);
        }
    }

    /**
     * Final because the constructor calls it. It only acts when the hint is empty: with hint
     * "cats" a call to disable the button is ignored.
     */
    public final void setNavButtonEnabled(boolean enabled) {
        if (TextUtils.isEmpty(hint)) {
            searchButton.setEnabled(enabled);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.listener = searchListener;
    }

    /**
     * isI catches whitespace-only input while a hint exists. Traces: text "  " with hint "x" gives
     * a toast; text "" with hint "x" searches "x" with useHint true and writes "x" into the field;
     * text "cat" searches "cat" with useHint false.
     */
    public static void submit(SearchBarViewHolder holder) {
        holder.text = holder.editText.getText().toString();
        boolean isI = !TextUtils.isEmpty(holder.text)
                && TextUtils.isEmpty((holder.text).toString().trim())
                && !TextUtils.isEmpty(holder.hint);
        if ((!(StringUtils.isBlank(holder.text)) || !TextUtils.isEmpty(holder.hint))
                && !isI) {
            AppUtils.hideKeyboard(holder.editText.getContext(),
                    holder.editText.getWindowToken());
            // Without a listener the keyboard is still hidden, but the hint is not copied into the
            // field.
            if (holder.listener != null) {
                boolean b = false;
                if (TextUtils.isEmpty(holder.text)) {
                    b =  true;
                    holder.text = holder.hint;
                    holder.editText.setText(holder.text);
                }
                holder.listener.onSearch(holder.text, b);
            }
        } else {
            ToastUtils.showToast(holder.editText.getContext(),
                    holder.editText.getResources()
                            .getString(R.string.search_input_invalid_tip),
                    Toast.LENGTH_SHORT, 0);
        }
    }

    public void hideKeyboard(Context context) {
        if (editText != null && context != null) {
            AppUtils.hideKeyboard(context, editText.getWindowToken());
        }
    }

    public void setSearchButtonText(int resId) {
        searchButton.setText(resId);
    }

    /**
     * Search listener.
     */
    public interface SearchListener {
        void onSearch(String text);

        /**
         * submit calls only this form, passing true when the hint replaced empty input.
         */
        void onSearch(String text, boolean useHint);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
