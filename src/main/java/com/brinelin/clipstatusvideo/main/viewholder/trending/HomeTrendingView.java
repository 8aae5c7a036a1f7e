/*
 * Shows a vertical list of trending search words, each with a thumbnail, a rank badge and an
 * optional hot or new marker. A tap opens either the item's URL or a keyword search. The
 * four-argument constructor stores the items, page name and keyword before initView, which
 * inflates the layout, builds a TrendingAdapter with the page name and copies the items into it.
 * Each TrendingViewHolder keeps its bound item; on click it checks the network, reports the click
 * and routes it.
 */
package com.brinelin.clipstatusvideo.main.viewholder.trending;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.magic.report.BroadcastReporter;
import app.network.NetworkUtils;
import app.clip.main.home.search.SearchState;
import app.search.history.SearchHistoryManager;
import app.clip.core.main.search.hot.view.trending.TrendingItem;
import app.widget.toast.ToastUtils;
import app.dorveria.UrlRouter;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeTrendingView extends RelativeLayout {
    public RecyclerView recyclerView;
    public Context context;
    public TrendingAdapter adapter;
    /**
     * Read only by initView to fill the adapter; the constructor casts the given list to
     * ArrayList, so other List types throw ClassCastException.
     */
    public ArrayList<TrendingItem> items;
    /**
     * Prefix for report and routing sources; for example, home becomes home_trending and
     * home_trending_word.
     */
    public String pageName;
    /**
     * Read through getKeyword when the adapter creates view holders.
     */
    public String keyword;

    /**
     * The layout constructors leave items, pageName and keyword null, so the list starts empty and
     * the adapter has no page name.
     */
    public HomeTrendingView(Context context) {
        super(context);
        initView();
    }

    public HomeTrendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTrendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Fields are assigned before initView, because initView hands pageName to the adapter and
     * copies items into it.
     */
    public HomeTrendingView(Context context, List<TrendingItem> data, String pageName, String keyword) {
        super(context);
        items = (ArrayList<TrendingItem>) data;
        this.pageName = pageName;
        this.keyword = keyword;
        initView();
    }

    public static String getKeyword(HomeTrendingView view) {
        return view.keyword;
    }

    /**
     * Runs from every constructor and requires a trending_recycler_view in the inflated layout.
     * Newly added rows animate in over 500 ms.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_trending_view_holder, this);
        recyclerView = (RecyclerView) findViewById(R.id.trending_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TrendingAdapter(pageName);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The adapter keeps its own list, so later changes to items do not reach it;
        // notifyDataSetChanged redraws every row.
        adapter.items.clear();
        if (items != null) {
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * item is set by onBindViewHolder and read by the click listener, so a tap before binding is
     * ignored.
     */
    private static class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public ImageView rankView;
        public String pageName;
        public TrendingItem item;
        public Context context;

        public TrendingViewHolder(View rootView, String from, String pageName) {
            super(rootView);
            this.pageName = pageName;
            context = rootView.getContext();
            thumbnailView = rootView.findViewById(R.id.trending_image);
            titleView = rootView.findViewById(R.id.trending_title);
            rankView = rootView.findViewById(R.id.trending_rank);
            // Order matters: an unbound tap is ignored, an offline tap shows a no-network toast
            // and stops, and only then are reports sent and the search source set before routing.
            itemView.setOnClickListener(v -> {
                if (item == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNoNetwork(context);
                    return;
                }
                if (!TextUtils.isEmpty(pageName)) {
                    BroadcastReporter.reportHomeTrendingWordClick(pageName, "word");
                }
                SearchState.source = "trending";
                BroadcastReporter.reportTrendingWordClick(pageName + "_trending", item.keyword, item.rank, item.tag);
                // An item with a url is opened through UrlRouter with its type. Otherwise the
                // keyword is added to search history and a search results screen opens with the
                // source pageName_trending_word.
                if (!TextUtils.isEmpty(item.url)) {
                    UrlRouter.openUrlWithFrom(context, item.url, "", item.type, pageName + "_trending", null);
                } else {
                    SearchHistoryManager.getInstance().addHistory(item.keyword);
                    SearchResultActivity.startSearchResultActivity(context, pageName + "_trending_word", item.keyword, "1", item.keyword);
                    BroadcastReporter.reportSearchSubmitClick(pageName + "_trending_word", "1", item.keyword);
                }
            });
        }
    }

    /**
     * An inner class so that onCreateViewHolder can read the outer view's keyword.
     */
    private class TrendingAdapter extends RecyclerView.Adapter {
        public List<TrendingItem> items = new ArrayList<>();
        public String pageName;

        public TrendingAdapter(String pageName) {
            this.pageName = pageName;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_trending_view_holder, parent, false);
            return new TrendingViewHolder(root, getKeyword(HomeTrendingView.this), pageName);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TrendingViewHolder h = (TrendingViewHolder) holder;
            TrendingItem model = items.get(position);
            h.item = model;
            h.titleView.setText(model.keyword);
            // topic_default is shown while the thumbnail loads.
            ImageLoader.display(h.thumbnailView, model.getImageUrl(), R.drawable.topic_default);
            // Only ranks 1 to 12 have a badge drawable. Other ranks clear the image.
            switch (model.rank) {
                case 1:
                    h.rankView.setImageResource(R.drawable.search_rank1);
                    break;
                case 2:
                    h.rankView.setImageResource(R.drawable.search_rank2);
                    break;
                case 3:
                    h.rankView.setImageResource(R.drawable.search_rank3);
                    break;
                case 4:
                    h.rankView.setImageResource(R.drawable.search_rank4);
                    break;
                case 5:
                    h.rankView.setImageResource(R.drawable.search_rank5);
                    break;
                case 6:
                    h.rankView.setImageResource(R.drawable.search_rank6);
                    break;
                case 7:
                    h.rankView.setImageResource(R.drawable.search_rank7);
                    break;
                case 8:
                    h.rankView.setImageResource(R.drawable.search_rank8);
                    break;
                case 9:
                    h.rankView.setImageResource(R.drawable.search_rank9);
                    break;
                case 10:
                    h.rankView.setImageResource(R.drawable.search_rank10);
                    break;
                case 11:
                    h.rankView.setImageResource(R.drawable.search_rank11);
                    break;
                case 12:
                    h.rankView.setImageResource(R.drawable.search_rank12);
                    break;
                default:
                    h.rankView.setImageDrawable(null);
            }

            // hot and new place a marker right of the title with 8 px padding, and any other tag
            // clears it. The tag must not be null, since a String switch on null throws
            // NullPointerException.
            switch (model.tag) {
                case "hot":
                    Drawable drawable = h.context.getResources().getDrawable(R.drawable.search_hot_ic);
                    h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    h.titleView.setCompoundDrawablePadding(8);
                    break;
                case "new":
                    Drawable drawable1 = h.context.getResources().getDrawable(R.drawable.search_new_ic);
                    h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
                    h.titleView.setCompoundDrawablePadding(8);
                    break;
                default:
                    h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    h.titleView.setCompoundDrawablePadding(0);
                    break;
            }
        }
    }
}
