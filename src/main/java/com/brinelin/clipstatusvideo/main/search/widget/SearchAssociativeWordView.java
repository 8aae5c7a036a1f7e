/*
 * A translucent overlay that lists suggested words for a search key in a vertical RecyclerView.
 * setSearchKey cancels any pending request, then either hides the overlay for an empty key or asks
 * SearchNetworkHelper for words with a count of 10, passing a WordSearchCallback bound to this
 * view and the key. The adapter only exists once a click listener has been set, so that setter
 * must be called before hide. Detaching from the window clears the helper's search state.
 */
package com.brinelin.clipstatusvideo.main.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.module.feature.search.result.view.adapter.AssociativeWordAdapter;
import app.core.module.feature.search.widget.WordSearchCallback;
import app.core.module.feature.search.widget.WordClickWrapper;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.SearchNetworkHelper;

public class SearchAssociativeWordView extends FrameLayout
{
    public RecyclerView recyclerView;
    public AssociativeWordAdapter adapter;
    
    public OnWordClickedListener wordClickListener;
    public String searchKey;
    public SearchNetworkHelper networkHelper;
    
    public SearchAssociativeWordView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SearchAssociativeWordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public SearchAssociativeWordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static String searchKeyOf(SearchAssociativeWordView view) {
        return view.searchKey;
    }

    public static void showView(SearchAssociativeWordView view) {
        view.setVisibility(View.VISIBLE);
    }

    public static AssociativeWordAdapter adapterOf(SearchAssociativeWordView view) {
        return view.adapter;
    }

    /**
     * Besides hiding, cancels the pending search, resets the key to empty and empties the
     * adapter's word list. It dereferences the adapter, so a listener must have been set first.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        this.networkHelper.cancelPendingSearch();
        this.searchKey = "";
        this.adapter.words.clear();
        this.adapter.notifyDataSetChanged();
    }
    
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_associative_word_view, this);
        // The overlay background is a half-transparent black.
        this.setBackgroundColor(Color.parseColor("#80000000"));
        this.recyclerView = this.findViewById(R.id.rv_associative_word);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Tapping the backdrop only hides the view; unlike hide, it keeps the key and the words.
        this.setOnClickListener(v -> this.setVisibility(View.GONE));
        this.networkHelper = new SearchNetworkHelper();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.networkHelper != null) {
            this.networkHelper.clearSearchState();
        }
    }
    
    public void setOnSearchAssociativeWordClickedListener(final OnWordClickedListener listener) {
        // The listener is wrapped together with this view, and each call replaces any earlier
        // adapter with a fresh, empty one.
        this.wordClickListener = new WordClickWrapper(this, listener);
        this.adapter = new AssociativeWordAdapter(this.wordClickListener);
        this.recyclerView.setAdapter(this.adapter);
    }
    
    public void setSearchKey(final String searchKey) {
        this.searchKey = searchKey;
        // Cancelled before the empty check, so an empty key also drops the previous request.
        this.networkHelper.cancelPendingSearch();
        if (TextUtils.isEmpty(searchKey)) {
            this.hide();
            return;
        }
        this.networkHelper.searchKeyword(searchKey, 10, new WordSearchCallback(this, searchKey));
    }
    
    public interface OnWordClickedListener
    {
        void onWordClicked(final String p0);
    }
}
