/*
 * Shows the video feed for one search topic. onCreate reads the topic passed through
 * startTopicDetailActivity, copies its fields into a TopicDetailReporter, binds the header views
 * and a vertical RecyclerView backed by a ListFeedAdapter, and asks a TopicNetDataFetcher for the
 * list. Fetch results go to a TopicDetailResultCallback, and app bar, header image and scroll
 * handling go to listener objects that are handed the activity. The static accessors take the
 * activity explicitly and read or set its fields. onCreate must run first, because most other
 * methods dereference the adapter, layout manager or fetcher it creates there.
 */
package com.brinelin.clipstatusvideo.main.search;

import analytics.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import app.base.common.util.thread.TaskExecutor;
import app.widget.toast.ToastUtils;
import app.basic.share.ShareManager;
import app.clip.video.blank.BlankViewHelper;
import app.feed.ad.AdFeedViewHolder;
import app.feed.adapter.BaseFeedAdapter;
import app.feed.adapter.PausableBaseAdapter;
import app.clip.core.main.exposure.ExposureTracker;
import app.clip.status.feed.tab.ListFeedAdapter;
import app.home.feed.scroll.ItemVisibilityScroller;
import app.clip.main.home.share.ShareStats;
import app.clip.main.home.search.SearchState;
import app.clip.video.home.topic.TopicAppBarOffsetListener;
import app.clip.video.home.topic.TopicColorBitmapListener;
import app.clip.video.home.topic.TopicColorResultListener;
import app.clip.video.home.topic.TopicDetailResultCallback;
import app.clip.video.home.topic.TopicDetailScrollListener;
import app.clip.video.home.topic.TopicHeaderBitmapListener;
import app.search.report.TopicDetailReporter;
import app.image.ImageLoader;
import app.clip.video.ui.image.PosterDrawable;
import common.log.LogUtil;
import common.util.CommonUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.search.protocol.TopicNetDataFetcher;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.xl.basic.xlui.widget.NavigationTitleBar;

import java.util.ArrayList;

/**
 * Most fields are public and mutable so that the static helpers below and outside objects can
 * reach them; their state is only valid after onCreate has run.
 */
public class TopicDetailActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared by startTopicDetailActivity and onCreate; KEY_SEARCH_TOPIC_INFO
     * must carry a TopicInfo, since onCreate dereferences it without a null check.
     */
    public static final String KEY_PAGE_FROM = "key_page_from";
    public static final String KEY_PAGE_NAME = "key_page_name";
    public static final String KEY_SEARCH_TOPIC_INFO = "key_search_topic_info";

    public LinearLayoutManager mLayoutManager;
    public CollapsingToolbarLayout collapsingToolbar;
    public String pageFrom;
    public RefreshExRecyclerView mRecyclerView;
    /**
     * Also passed to getAdapter as its ExposureTracker, so the same object carries both the topic
     * fields filled in onCreate and the adapter's exposure reports.
     */
    public TopicDetailReporter requestParams = new TopicDetailReporter();

    public FrameLayout mErrorBlankContainer;
    public PausableBaseAdapter mAdapter;////业务adapter
    public ErrorBlankView errorBlankView;
    public String topicName;

    public View loadingView;

    public SearchTopicInfo.TopicInfo topicInfo;
    public boolean hasLoadedData = false;
    /**
     * Starts true and is set true again by refresh; outside code reads and changes it through
     * isFirstLoad and setFirstLoad.
     */
    public boolean firstLoad = true;
    public RefreshPromptView mRefreshPromptView;
    public ImageView topicImage;
    public TextView titleView;
    public TextView descView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TopicNetDataFetcher dataFetcher;

    public ItemVisibilityScroller exposureHelper = new ItemVisibilityScroller();

    public View headerView;

    /**
     * Built at field initialisation with a reference to this activity, before onCreate, and
     * attached to the fetcher in onCreate.
     */
    public TopicNetDataFetcher.TopicResultCallback dataCallback = new TopicDetailResultCallback(this);

    public static SearchTopicInfo.TopicInfo getTopicInfo(TopicDetailActivity activity) {
        return activity.topicInfo;
    }

    public static View getHeaderView(TopicDetailActivity activity) {
        return activity.headerView;
    }

    public static boolean isFirstLoad(TopicDetailActivity activity) {
        return activity.firstLoad;
    }

    public static TopicNetDataFetcher getDataFetcher(TopicDetailActivity activity) {
        return activity.dataFetcher;
    }

    public static ErrorBlankView getErrorBlankView(TopicDetailActivity activity) {
        return activity.errorBlankView;
    }

    public static void refreshCurrentItem(TopicDetailActivity activity) {
        activity.updateCurrentItem();
    }

    public static ItemVisibilityScroller getExposureHelper(TopicDetailActivity activity) {
        return activity.exposureHelper;
    }

    public static CollapsingToolbarLayout getCollapsingToolbar(TopicDetailActivity activity) {
        return activity.collapsingToolbar;
    }

    public static String getTopicName(TopicDetailActivity activity) {
        return activity.topicName;
    }

    public static ImageView getTopicImage(TopicDetailActivity activity) {
        return activity.topicImage;
    }

    public static TextView getTitleView(TopicDetailActivity activity) {
        return activity.titleView;
    }

    public static TextView getDescView(TopicDetailActivity activity) {
        return activity.descView;
    }

    public static boolean isDataLoaded(TopicDetailActivity activity) {
        return activity.hasLoadedData;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(TopicDetailActivity activity) {
        return activity.swipeRefreshLayout;
    }

    /**
     * Returns the value it just stored, so a caller can assign and test in one expression.
     */
    public static boolean setFirstLoad(TopicDetailActivity activity, boolean firstLoad) {
        activity.firstLoad = firstLoad;
        return firstLoad;
    }

    public static void hideLoading(TopicDetailActivity activity) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    public static Drawable createPosterDrawable(TopicDetailActivity activity, Bitmap bitmap) {
        return activity.buildPosterDrawable(bitmap);
    }

    /**
     * Without an Activity context the platform requires FLAG_ACTIVITY_NEW_TASK to start an
     * activity, so the flag is added only in that case.
     */
    public static void startTopicDetailActivity(Context context, String pageFrom, String pageName,
                                                SearchTopicInfo.TopicInfo topicInfo) {
        Intent intent = LogUtil.newIntent(context, TopicDetailActivity.class, KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_PAGE_NAME, pageName);
        intent.putExtra(KEY_SEARCH_TOPIC_INFO, topicInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Overridable factory; onCreate calls it once and registers the result as a lifecycle observer
     * before setting its callback.
     */
    public TopicNetDataFetcher createDataFetcher() {
        return new TopicNetDataFetcher();
    }

    /**
     * Overridable factory; onCreate passes requestParams as the tracker and then sets channel,
     * stable ids, topic and exposure on whatever adapter it returns.
     */
    public PausableBaseAdapter getAdapter(ExposureTracker tracker) {
        return new ListFeedAdapter(tracker, pageFrom);
    }

    public FrameLayout.LayoutParams getErrorLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Counts any item the adapter reports, so the list is empty only when getItemCount is zero or
     * below.
     */
    public boolean isContentEmpty() {
        return mAdapter.getItemCount() <= 0;
    }

    public String getTabId() {
        return "topic_detail";
    }

    /**
     * Returning false leaves the SwipeRefreshLayout disabled in onCreate, so its refresh listener
     * cannot fire unless a subclass enables it.
     */
    public boolean isEnabledRefresh() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // returning from the detail pager with its current position and list
            if (resultCode == 201) {
                // Falls back to position 0 when the extra is absent.
                int currentPosition = data.getIntExtra("key_result_current_position", 0);
                ArrayList list = data.getParcelableArrayListExtra("key_result_current_data_list");
                // An empty or missing list keeps the current data, but the scroll below still runs
                // with the returned position.
                if (!CommonUtils.isEmpty(list))
                    mAdapter.replaceData(list);
                scrollToPosition(currentPosition);
            }
        } else if (requestCode == 256 || requestCode == 64207) {
            // share callbacks
            ShareStats.Holder.INSTANCE.tracker.report();
            // After the share stats are reported, the result goes to ShareManager, then every item
            // is rebound so its state can reflect the outcome.
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initWindow(this);
        // The layout resource must contain every id looked up below; findViewById results are used
        // without null checks, except for the swipe layout and the loading view.
        setContentView(R.layout.activity_search_result);

        Intent intent = getIntent();
        if (intent != null) {
            pageFrom = intent.getStringExtra(KEY_PAGE_FROM);
            requestParams.from = (pageFrom);
            topicInfo = intent.getParcelableExtra(KEY_SEARCH_TOPIC_INFO);
            // The name is also the title text and the value passed to onText below.
            topicName = topicInfo.getName();
            requestParams.topicCategory = topicInfo.getCategory();
            requestParams.topicHashtag = topicInfo.getHashTag();
            requestParams.topicHashtagName = topicInfo.getName();
            requestParams.topicCategoryName = topicInfo.getRefName();
        }

        requestParams.onText(topicName);
        dataFetcher = createDataFetcher();
        // Registering the fetcher as a lifecycle observer lets it follow this activity's lifecycle
        // events from here on.
        getLifecycle().addObserver(dataFetcher);
        dataFetcher.setCallback(dataCallback);
        topicImage = (ImageView) findViewById(R.id.topic_img);
        titleView = (TextView) findViewById(R.id.topic_title);
        titleView.setText(topicName);
        descView = (TextView) findViewById(R.id.topic_desc);
        findViewById(R.id.nav_back).setOnClickListener(v -> finish());
        NavigationTitleBar navigationBar = (NavigationTitleBar) findViewById(R.id.nav_title_bar);
        headerView = findViewById(R.id.layout_header);
        ((AppBarLayout)findViewById(R.id.layout_appbar)).addOnOffsetChangedListener(new TopicAppBarOffsetListener(this, navigationBar));

        // Poster loads into the image view with a default drawable as placeholder; the next two
        // calls load from the header view into listeners that receive this activity.
        ImageLoader.loadImage(topicImage, topicInfo.getPoster(), R.drawable.poster_default);
        ImageLoader.loadBitmap(new TopicHeaderBitmapListener(this), headerView);

        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.layout_collapsing);
        ImageLoader.loadBitmapColor(new TopicColorBitmapListener(this), headerView,
                R.color.vod_music_player_bg_default_color, new TopicColorResultListener(this));

        mRecyclerView = (RefreshExRecyclerView) findViewById(R.id.recyclerView);
        mRefreshPromptView = (RefreshPromptView) findViewById(R.id.refresh_prompt_view);
        mErrorBlankContainer = (FrameLayout) findViewById(R.id.error_blank_container);
        errorBlankView = (ErrorBlankView) findViewById(R.id.error_blank_layout);
        errorBlankView.setLayoutParams(getErrorLayoutParams());
        loadingView = findViewById(R.id.loading_view);

        findViewById(R.id.parent_frame).setFocusableInTouchMode(true);

        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadMoreRefreshEnabled(true);
        // New items fade in over 500 ms.
        mRecyclerView.getItemAnimator().setAddDuration(500);
        mAdapter = getAdapter(requestParams);
        mAdapter.channel = getTabId();
        mAdapter.setHasStableIds(true);
        mAdapter.topicInfo = topicInfo;
        mAdapter.enableExposure();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setCheckLoadMoreInAllState(true);
        // Load-more calls requestDetail, whereas the first load in refreshData calls requestList;
        // both use the same source, category and hashtag of the topic.
        mRecyclerView.setOnRefreshListener(() -> dataFetcher.requestDetail(topicInfo.getSource(),
                topicInfo.getCategory(), topicInfo.getHashTag()));
        mRecyclerView.addOnScrollListener(new TopicDetailScrollListener(this));

        // Run once at setup; before layout has happened, findViewByPosition usually returns null
        // and nothing is reported.
        updateCurrentItem();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(isEnabledRefresh());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            swipeRefreshLayout.setOnRefreshListener(() -> refresh());
        }

        // Starts the first fetch with the loading view visible; the refreshType argument is not
        // read by refreshData.
        refreshData("machine");
    }

    @Override
    public void onDestroy() {
        // Static flag shared with the search screens, set on teardown.
        SearchState.searchState = "destory";
        //释放广告占用资源
        int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            View childAt = mLayoutManager.findViewByPosition(i);
            if (childAt == null) continue;
            RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(childAt);
            if (childViewHolder instanceof AdFeedViewHolder) {
                ((AdFeedViewHolder) childViewHolder).recycle();
            }
        }
        // The adapter releases its own resources after the visible ad holders are recycled, and
        // both happen before super.onDestroy.
        mAdapter.clearResources();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Rebinds all items on every return to the foreground, for example after the detail
            // pager or a share screen closes.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports exposure for the bottom-most item that counts as seen; only a ListFeedAdapter gets
     * reports.
     */
    public final void updateCurrentItem(){
        if (mLayoutManager == null || mRecyclerView == null) {
            return;
        }

        int position = mLayoutManager.findLastVisibleItemPosition();
        View itemView = mLayoutManager.findViewByPosition(position);
        if (itemView != null) {
            int[] location = new int[2];
            itemView.getLocationInWindow(location);
            // Counts the last item as seen when its window top, minus the toolbar height, lies
            // above the recycler height minus half the item height. Example: recycler 1600, item
            // 400, toolbar 150, top 1300: 1400 > 1150, so position is reported; with top 1650,
            // 1400 > 1500 fails and position - 1 is reported.
            boolean isCompleteView = mRecyclerView.getHeight() - itemView.getHeight() / 2.0f > location[1] - getResources().getDimension(R.dimen.home_page_tool_bar_height);
            BaseFeedAdapter adapter = mAdapter;
            if (adapter instanceof ListFeedAdapter) {
                if (isCompleteView) {
                    adapter.reportExposure(position);
                } else {
                    // When the last visible position is 0 this reports -1; the adapter decides
                    // what to do with it.
                    adapter.reportExposure(position - 1);
                }
            }
        }
    }

    /**
     * Without a network it stops the spinner and shows a toast. Otherwise it marks the next load
     * as a first load and deletes the cache directory on TaskExecutor's executor, keeping file I/O
     * off the main thread; it does not request data itself.
     */
    public void refresh() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetwork(this);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        firstLoad = true;
        TaskExecutor.executor.execute(() -> CommonUtils.deleteFiles(AppUtils.getCacheDir()));
    }

    /**
     * Shows the loading view, then asks the fetcher for the list; the null checks let it run
     * before the views or fetcher exist.
     */
    public void refreshData(String refreshType) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (dataFetcher != null) {
            dataFetcher.requestList(topicInfo.getSource(), topicInfo.getCategory(), topicInfo.getHashTag());
        }
    }

    public final void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so the result callback can call it with the activity. It hides the loading view and
     * shows the error container; BlankViewHelper picks the network-error or empty presentation
     * from the two flags.
     */
    public static void updateEmptyState(TopicDetailActivity activity, boolean isNetError) {
        if (activity.mAdapter == null) {
            return;
        }
        activity.hideLoadingView();
        boolean isEmpty = activity.isContentEmpty();
        activity.mErrorBlankContainer.setVisibility(View.VISIBLE);
        BlankViewHelper.showBlankView(activity.errorBlankView, isNetError, isEmpty, v -> {
            // The retry listener checks the network again, because the connection may have changed
            // since the blank view was shown; with no network it only shows the toast.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showNoNetwork(activity);
                return;
            }
            activity.mErrorBlankContainer.setVisibility(View.GONE);
            activity.errorBlankView.setVisibility(View.GONE);
            // Hides the blank view and shows the loading view before refetching, so the two are
            // never visible together during the retry.
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.refreshData("click_empty");
        });
    }

    /**
     * LayerDrawable draws later layers on top, so the colour drawable covers the poster bitmap as
     * a tint.
     */
    public final Drawable buildPosterDrawable(Bitmap bitmap) {
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new PosterDrawable(getResources(), bitmap);
        drawables[1] = new ColorDrawable(getResources().getColor(R.color.vod_music_player_bg_cover));
        return new LayerDrawable(drawables);
    }

    /**
     * Does nothing before onCreate has created the layout manager; the scroll is applied without
     * animation.
     */
    public void scrollToPosition(int position) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(position);
        }
    }
}
