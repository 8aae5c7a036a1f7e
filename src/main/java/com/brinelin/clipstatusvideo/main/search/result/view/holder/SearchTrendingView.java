/*
 * A RelativeLayout that shows a vertical list of trending search words, each with a thumbnail, a
 * rank badge and an optional new or hot marker. The list-taking constructor stores the items and
 * keyword before initView, which inflates the layout, wires the RecyclerView to a TrendingAdapter
 * and hands the items over; the other constructors leave the list empty. The adapter binds each
 * TrendingItem to a TrendingViewHolder. That holder's click handler checks the network, reports
 * the click, then opens the item's URL or starts a search for its title, with a source tag chosen
 * by whether a source string is set.
 */
package com.brinelin.clipstatusvideo.main.search.result.view.holder;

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

import app.magic.report.BroadcastReporter;
import app.search.history.SearchHistoryManager;
import app.clip.core.main.search.hot.view.trending.TrendingItem;
import app.clip.main.home.search.SearchState;
import app.image.ImageLoader;
import app.dorveria.UrlRouter;
import app.widget.toast.ToastUtils;
import app.network.NetworkUtils;
import app.clip.core.main.search.hot.view.topic.SearchTopicAdapter;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchTrendingView extends RelativeLayout {
    public Context context;
    public RecyclerView recyclerView;
    public TrendingAdapter adapter;
    public ArrayList<TrendingItem> items;
    /**
     * Passed to each view holder and used as the from value when an item URL is opened with no
     * source set.
     */
    public String keyword;
    public String source;

    public SearchTrendingView(Context context) {
        super(context);
        initView();
    }

    public SearchTrendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchTrendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * items must really be an ArrayList, or the cast throws ClassCastException. The fields are set
     * before initView so that it can load them into the adapter.
     */
    public SearchTrendingView(Context context, List<TrendingItem> items, String keyword) {
        super(context);
        this.items = (ArrayList<TrendingItem>) items;
        this.keyword = keyword;
        initView();
    }

    public final void initView() {
        // Inflates with this view as root, so the recycler id below is found among the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_trending_view_holder, this);

        recyclerView = (RecyclerView) findViewById(R.id.trending_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        //设置添加动画时长
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter takes source at construction time; its keyword field later becomes each
        // holder's source argument.
        adapter = new TrendingAdapter(source);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        // Null for every constructor except the list-taking one, so the others leave the adapter
        // empty here.
        if (items != null) {
            adapter.setData(items);
        }
    }

    /**
     * Static, so it reaches no outer fields; keyword and source are copied in through its
     * constructor. item is reassigned on each bind, so the click handler always acts on the row's
     * current data.
     */
    private static class TrendingViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView title;
        public ImageView image;
        public ImageView rank;
        public TrendingItem item;
        public String source;
        public String keyword;

        public TrendingViewHolder(View itemView, String keyword, String source) {
            super(itemView);
            this.keyword = keyword;
            this.source = source;
            context = itemView.getContext();
            image = itemView.findViewById(R.id.trending_image);
            title = itemView.findViewById(R.id.trending_title);
            rank = itemView.findViewById(R.id.trending_rank);

            itemView.setOnClickListener(v -> {
                // Ignores clicks that arrive before the first bind has set an item.
                if (item == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNetworkError(context);
                    return;
                }
                if (!TextUtils.isEmpty(this.source)) {
                    BroadcastReporter.reportHomeTrendingWordClick(this.source, "word");
                }
                // Set before navigating, so the next screen can read that the search came from the
                // trending list.
                SearchState.searchFrom = "trending";
                BroadcastReporter.reportTrendingWordClick(SearchTopicAdapter.SOURCE, item.title, item.rank, item.tag);
                // Items with a URL are routed directly. The from argument is the keyword when no
                // source is set, otherwise source plus "_trending"; for example, "home" gives
                // "home_trending".
                if (!TextUtils.isEmpty(item.url)) {
                    if (TextUtils.isEmpty(this.source)) {
                        UrlRouter.openUrlWithFrom(context, item.url, "", item.extra, this.keyword, null);
                    } else {
                        UrlRouter.openUrlWithFrom(context, item.url, "", item.extra, this.source + "_trending", null);
                    }
                } else {
                    /**
                     * 统计搜索历史纪录
                     * */
                    SearchHistoryManager.getInstance().addHistory(item.title);

                    // Items without a URL start a search for their title, tagged with
                    // SearchTopicAdapter.SOURCE when no source is set or with source plus
                    // "_trending_word" otherwise. The submit report uses the same tag as the
                    // started search, so both records agree.
                    if (TextUtils.isEmpty(this.source)) {
                        SearchResultActivity.startSearchResultActivity(context, SearchTopicAdapter.SOURCE, item.title, "1", item.title);
                        BroadcastReporter.reportSearchSubmitClick(SearchTopicAdapter.SOURCE, "1", item.title);
                    } else {
                        SearchResultActivity.startSearchResultActivity(context, this.source + "_trending_word", item.title, "1", item.title);
                        BroadcastReporter.reportSearchSubmitClick(this.source + "_trending_word", "1", item.title);
                    }
                }
            });
        }
    }


    private class TrendingAdapter extends RecyclerView.Adapter {
        public List<TrendingItem> items;
        public String keyword;

        public TrendingAdapter(String keyword) {
            this.items = new ArrayList<>();
            this.keyword = keyword;
        }

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list don't show until setData runs again; notifyDataSetChanged then redraws every row.
         */
        public void setData(ArrayList<TrendingItem> lists) {
            items.clear();
            items.addAll(lists);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TrendingViewHolder topicHolder = (TrendingViewHolder) holder;
            TrendingItem item = items.get(position);
            // Stored on the holder so its click handler reports and opens this row's item.
            topicHolder.item = item;
            topicHolder.title.setText(item.title);
            ImageLoader.loadImage(topicHolder.image, item.getImageUrl(), R.drawable.topic_default);

            // Only ranks 1 to 12 have a badge drawable. Other ranks clear the image.
            switch (item.rank) {
                case 1:
                    topicHolder.rank.setImageResource(R.drawable.search_rank1);
                    break;
                case 2:
                    topicHolder.rank.setImageResource(R.drawable.search_rank2);
                    break;
                case 3:
                    topicHolder.rank.setImageResource(R.drawable.search_rank3);
                    break;
                case 4:
                    topicHolder.rank.setImageResource(R.drawable.search_rank4);
                    break;
                case 5:
                    topicHolder.rank.setImageResource(R.drawable.search_rank5);
                    break;
                case 6:
                    topicHolder.rank.setImageResource(R.drawable.search_rank6);
                    break;
                case 7:
                    topicHolder.rank.setImageResource(R.drawable.search_rank7);
                    break;
                case 8:
                    topicHolder.rank.setImageResource(R.drawable.search_rank8);
                    break;
                case 9:
                    topicHolder.rank.setImageResource(R.drawable.search_rank9);
                    break;
                case 10:
                    topicHolder.rank.setImageResource(R.drawable.search_rank10);
                    break;
                case 11:
                    topicHolder.rank.setImageResource(R.drawable.search_rank11);
                    break;
                case 12:
                    topicHolder.rank.setImageResource(R.drawable.search_rank12);
                    break;
                // Clearing matters because holders are recycled; without it, a rank-13 row could
                // keep a badge from an earlier row.
                default:
                    topicHolder.rank.setImageDrawable(null);
            }
            // tag must not be null, since a switch on a null String throws NullPointerException.
            // Only "new" and "hot" put an icon at the end of the title, 8 pixels from the text.
            switch (item.tag) {
                case "new": {
                    Drawable drawable = topicHolder.context.getResources().getDrawable(R.drawable.search_new_ic);
                    topicHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    int drawablePadding = 8;
                    topicHolder.title.setCompoundDrawablePadding(drawablePadding);
                    break;
                }
                case "hot": {
                    Drawable drawable = topicHolder.context.getResources().getDrawable(R.drawable.search_hot_ic);
                    topicHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    int drawablePadding = 8;
                    topicHolder.title.setCompoundDrawablePadding(drawablePadding);
                    break;
                }
                default:
                    // Removes any icon and padding left by an earlier bind of this recycled
                    // holder.
                    topicHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    topicHolder.title.setCompoundDrawablePadding(0);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder gets the outer view's keyword as its keyword, and the adapter's keyword
            // field (which holds the source given when the adapter was created) as its source.
            return new TrendingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_trending_view_holder, parent, false), SearchTrendingView.this.keyword, keyword);
        }
    }
}
