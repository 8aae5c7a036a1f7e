/*
 * Shows search results for a keyword passed in the launching Intent, with a search bar, an
 * associative-word list, a paged RecyclerView and an error or empty view. onCreate reads the
 * extras and creates a SearchNetDataFetcher, registered as a lifecycle observer and given
 * dataFetcherCallback. It then builds the views in initView and calls startSearch, which pushes
 * the current searchText into the reporter and the adapter and asks the fetcher to search.
 * Scrolling to the end calls loadMore with the same searchText. The static accessors at the bottom
 * expose fields to the listener and callback classes built with this activity, and
 * showEmptyOrError picks the blank state to show and reports empty results.
 */
package com.brinelin.clipstatusvideo.main.search;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;
import app.basic.share.ShareManager;
import app.feed.ad.AdFeedViewHolder;
import app.feed.adapter.PausableBaseAdapter;
import app.clip.core.main.exposure.ExposureTracker;
import app.clip.status.feed.tab.ListFeedAdapter;
import app.home.feed.scroll.ItemVisibilityScroller;
import app.clip.video.module.search.AssociativeWordClickListener;
import app.clip.video.module.search.SearchBarListener;
import app.clip.video.module.search.SearchResultCallback;
import app.clip.video.module.search.SearchScrollListener;
import app.clip.main.home.search.SearchState;
import app.search.history.SearchHistoryManager;
import app.search.report.SearchResultReporter;
import app.clip.main.home.share.ShareStats;
import common.log.LogUtil;
import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.search.basic.SearchBarViewHolder;
import com.brinelin.clipstatusvideo.main.search.protocol.SearchNetDataFetcher;
import com.brinelin.clipstatusvideo.main.search.widget.SearchAssociativeWordView;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.util.List;

/**
 * * 搜索结果界面
 */
public class SearchResultActivity extends AppCompatActivity {

    public ImageView navBackView;
    public FrameLayout mErrorBlankContainer;
    public ErrorBlankView errorBlankView;
    public RefreshPromptView mRefreshPromptView;
    public RefreshExRecyclerView mRecyclerView;
    public PausableBaseAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * Also serves as the adapter's ExposureTracker; startSearch refreshes its searchContent, from
     * and searchType before each search.
     */
    public SearchResultReporter searchParams = new SearchResultReporter();
    public SearchBarViewHolder searchBarViewHolder;//搜索栏
    public SearchAssociativeWordView associativeWordView;//搜索联想列表
    public boolean isSearching = false;
    public SearchNetDataFetcher searchDataFetcher;
    public String fromPage;
    public String searchText;
    public String searchType;
    public String searchSource;

    /**
     * Starts true and is set again in refresh(); outside code changes it through the static
     * setRefreshing.
     */
    public boolean isRefreshing = true;// 当前是否是下拉操作
    public ItemVisibilityScroller statTracker = new ItemVisibilityScroller();
    public String hintText;//搜索页面默认联想词
    public int defaultPageSize = 2;
    /**
     * Created at field initialisation with this activity and attached to the fetcher in onCreate.
     */
    public SearchNetDataFetcher.ResultCallback dataFetcherCallback = new SearchResultCallback(this);
    public View loadingView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Extras are read back in onCreate under the same keys. A non-Activity context, such as the
     * application, has no task to join, so FLAG_ACTIVITY_NEW_TASK is added; Android refuses the
     * start without it.
     */
    public static void startSearchResultActivity(Context context, String fromPage, String searchText,
            String searchType, String searchHint) {
        Intent intent = LogUtil.createIntent(context, SearchResultActivity.class, "key_page_from", fromPage);
        intent.putExtra("key_search_text", searchText);
        intent.putExtra("key_search_type", searchType);
        intent.putExtra("key_search_hint_text", searchHint);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否启用下拉刷新
     */
    public boolean isEnabledRefresh() {
        // With false, initView disables swipeRefreshLayout, so refresh() is never reached by the
        // pull gesture. An override returning true turns it on.
        return false;
    }

    /**
     * Called once in onCreate. Whatever is returned is registered as a lifecycle observer and
     * given dataFetcherCallback, so an override only needs to supply the instance.
     */
    public SearchNetDataFetcher createDataFetcher() {
        return new SearchNetDataFetcher("0");
    }

    public PausableBaseAdapter getAdapter(ExposureTracker searchParams) {
        // fromPage and searchType are already set from the Intent when initView calls this,
        // because onCreate reads the extras first.
        return new ListFeedAdapter(searchParams, fromPage, searchType);
    }

    /**
     * 子类可以复写，并设置不同的id
     *
     * @return id of tab
    */
    public String getTabId() {
        // Used both as the adapter channel and as the text passed to searchParams.onText in
        // onCreate.
        return "search";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result2);
        // Extras must be read before initView and startSearch, which use searchText, hintText,
        // fromPage and searchType; a missing extra leaves the field null.
        if (getIntent() != null) {
            fromPage = getIntent().getStringExtra("key_page_from");
            searchText = getIntent().getStringExtra("key_search_text");
            hintText = searchText;
            searchType = getIntent().getStringExtra("key_search_type");
            // Overwrites the searchText copy made just above, so the bar's hint is the hint extra
            // alone, or null if none was passed.
            hintText = getIntent().getStringExtra("key_search_hint_text");
        }
        searchParams.onText(getTabId());

        searchDataFetcher = createDataFetcher();
        getLifecycle().addObserver(searchDataFetcher);
        searchDataFetcher.setCallback(dataFetcherCallback);
        // initView must run before startSearch, which uses mAdapter and associativeWordView
        // created there.
        initView();
        startSearch();

        // Set to "destory" again in onDestroy.
        SearchState.currentState = "search";
    }

    @Override
    public void onDestroy() {
        SearchState.currentState = "destory";
        // With no laid-out items both positions are RecyclerView.NO_POSITION (-1). The loop then
        // runs once for -1, finds no view and recycles nothing.
        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        View view;
        for (int i = firstPosition; i <= lastPosition; i++) {
            view = mLayoutManager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                // Only visible ad holders get recycle(); off-screen ones are not visited by this
                // loop.
                if (holder instanceof AdFeedViewHolder) {
                    ((AdFeedViewHolder) holder).recycle();
                }
            }
        }
        mAdapter.clearResources();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Re-activates the adapter that onPause marked inactive and rebinds every item.
            mAdapter.active = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // While the screen is hidden, clears the visibility tracker's active state, marks the
        // adapter inactive and stops its refreshing state.
        statTracker.clearActive();

        if (mAdapter != null) {
            mAdapter.active = false;
            mAdapter.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with result 201 carries back a position and possibly an updated list. The
        // list replaces the adapter data only when it is non-empty, but the scroll happens either
        // way, to 0 if no position was sent.
        if (requestCode == 101) {
            if (resultCode == 201) {
                int pos = data.getIntExtra("key_result_current_position", 0);
                List<PostResource> listData = data.getParcelableArrayListExtra("key_result_current_data_list");
                if (!AppUtils.isEmpty(listData)) {
                    mAdapter.replaceData(listData);
                }
                scrollToPosition(pos);
            }
        } else if (requestCode == 256 || requestCode == 64207) {
            // Share results are reported before ShareManager handles them, and then the list is
            // redrawn.
            ShareStats.Holder.INSTANCE.tracker.report();

            ShareManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void initView() {
        navBackView = findViewById(R.id.nav_back);
        navBackView.setOnClickListener((view) -> {
            finish();
        });

        searchBarViewHolder = new SearchBarViewHolder(findViewById(R.id.search_bar_view), hintText).setNavEnabled(true);
        if (getLifecycle() != null) {
            // The search bar observes the activity lifecycle in the same way as the data fetcher.
            getLifecycle().addObserver(searchBarViewHolder);
        }
        searchBarViewHolder.setSearchText(searchText);
        searchBarViewHolder.setHint(hintText);
        searchBarViewHolder.setSearchListener(new SearchBarListener(this));
        associativeWordView = findViewById(R.id.view_associative_word);
        associativeWordView.setOnSearchAssociativeWordClickedListener(new AssociativeWordClickListener(this));

        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshPromptView = findViewById(R.id.refresh_prompt_view);
        mErrorBlankContainer = findViewById(R.id.error_blank_container);
        errorBlankView = findViewById(R.id.error_blank_layout);
        errorBlankView.setLayoutParams(getErrorLayoutParams());
        loadingView = findViewById(R.id.loading_view);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadMoreRefreshEnabled(true);
        mRecyclerView.getItemAnimator().setAddDuration(500);
        mAdapter = getAdapter(searchParams);
        mAdapter.channel = getTabId();
        // Must come before setAdapter: RecyclerView throws IllegalStateException when stable IDs
        // change on an adapter that already has observers.
        mAdapter.setHasStableIds(true);
        mAdapter.keyword = searchText;
        mAdapter.enableExposure();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setCheckLoadMoreInAllState(true);
        // Reads searchText when the load fires, so after searchWithText further pages come from
        // the new keyword.
        mRecyclerView.setOnRefreshListener(() -> {
            // 上滑加载更多
            searchDataFetcher.loadMore(searchText);
        });
        mRecyclerView.addOnScrollListener(new SearchScrollListener(this));
        updateLastVisibleItem();

        // 设置刷新栏
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(isEnabledRefresh());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            // refresh is bound here, but it only fires when isEnabledRefresh returned true above.
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
    }

    public FrameLayout.LayoutParams getErrorLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width and content height, centred in the error container.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public final void updateLastVisibleItem() {
        if (null != mLayoutManager && null != mRecyclerView) {
            if (mLayoutManager instanceof LinearLayoutManager) {
                // Decides whether the last visible row counts as shown: it is in screen when
                // recyclerHeight - itemHeight/2 > itemTop - toolbarHeight. With a 1600 px list, a
                // 400 px item, a 150 px toolbar and a window top of 1400, 1400 > 1250, so lastItem
                // is reported. At a top of 1600, 1400 < 1450, so lastItem - 1 is reported instead.
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                View lastItemView =  mLayoutManager.findViewByPosition(lastItem);
                if(null != lastItemView){
                    int[] position = new int[2];
                    lastItemView.getLocationInWindow(position);
                    boolean isInScreen = mRecyclerView.getHeight() - lastItemView.getHeight() / 2.0f > position[1] - getResources().getDimension(R.dimen.home_page_tool_bar_height);
                    // Exposure is reported only for ListFeedAdapter; other adapters returned by
                    // getAdapter get no report.
                    if (mAdapter instanceof ListFeedAdapter) {
                        if (isInScreen) {
                            mAdapter.reportExposure(lastItem);
                        } else {
                            mAdapter.reportExposure(lastItem - 1);
                        }
                    }
                }
            }
        }
    }

    public boolean isContentEmpty() {
        // An empty adapter selects the blank-state branch in showEmptyOrError and triggers the
        // no-results report.
        return mAdapter.getItemCount() <= 0;
    }

    public void refresh() {
        // Without network the spinner is stopped at once. With network only the crop-photo
        // directory is cleared, on TaskExecutor.executor so the file deletion stays off the main
        // thread.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNoNetworkToast(this);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            isRefreshing = true;
            Runnable task = () -> AppUtils.clearDirectory(AppUtils.getCropPhotoDirectory());
            TaskExecutor.executor.execute(task);
        }
    }

    public final void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideSoftInput() {
        if (this.searchBarViewHolder != null) {
            searchBarViewHolder.clearFocus();
            searchBarViewHolder.hideKeyboard(this);
        }
    }

    public void startSearch() {
        // Clears the adapter's resources and syncs the reporter fields and adapter keyword with
        // the current searchText before fetching, so both carry the new keyword.
        mAdapter.clearResources();
        searchParams.searchContent = this.searchText;
        searchParams.from = this.fromPage;
        searchParams.searchType = this.searchType;
        mAdapter.keyword = this.searchText;
        associativeWordView.hide();
        refreshData("machine");
    }

    public void updateData(List<PostResource> result) {
        if (mAdapter != null) {
            mAdapter.replaceData(result);
        }
    }

    public void refreshData(String from) {
        // Error views are hidden and the loading view shown only when loadingView exists. Either
        // way, the fetcher, if created, is asked to search for the current searchText.
        if (loadingView != null) {
            mErrorBlankContainer.setVisibility(View.GONE);
            errorBlankView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        if (searchDataFetcher != null) {
            searchDataFetcher.search(searchText);
        }
    }

    public void scrollToPosition(int pos) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(pos);
        }
    }

    /**
     * Static accessors let the listener and callback classes built with this activity read and
     * change its fields; the setters return the value they stored.
     */
    public static String getSearchSource(SearchResultActivity activity) {
        return activity.searchSource;
    }

    public static String setSearchSource(SearchResultActivity activity, String searchSource) {
        activity.searchSource = searchSource;
        return activity.searchSource;
    }

    public static SearchAssociativeWordView getAssociativeWordView(SearchResultActivity activity) {
        return activity.associativeWordView;
    }

    public static ErrorBlankView getErrorBlankView(SearchResultActivity activity) {
        return activity.errorBlankView;
    }

    public static void updateLastVisibleItemOf(SearchResultActivity activity) {
        activity.updateLastVisibleItem();
    }

    public static ItemVisibilityScroller getStatTracker(SearchResultActivity activity) {
        return activity.statTracker;
    }

    public static SearchBarViewHolder getSearchBarViewHolder(SearchResultActivity activity) {
        return activity.searchBarViewHolder;
    }

    public static String getSearchType(SearchResultActivity activity) {
        return activity.searchType;
    }

    public static String setSearchType(SearchResultActivity activity, String type) {
        activity.searchType = type;
        return type;
    }

    public static String getFromPage(SearchResultActivity activity) {
        return activity.fromPage;
    }

    public static boolean isSearching(SearchResultActivity activity) {
        return activity.isSearching;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(SearchResultActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static void hideLoadingViewOf(SearchResultActivity activity) {
        activity.hideLoadingView();
    }

    public static boolean isRefreshing(SearchResultActivity activity) {
        return activity.isRefreshing;
    }

    public static boolean setRefreshing(SearchResultActivity activity, boolean refreshing) {
        activity.isRefreshing = refreshing;
        return activity.isRefreshing;
    }

    public static void showEmptyOrError(SearchResultActivity activity,
            final boolean isNetError, String errorCode, String errorMsg, String statusCode) {
        // Nothing happens before initView has created the adapter.
        if (activity.mAdapter == null) {
            return;
        }
        activity.hideLoadingView();
        boolean isEmpty = activity.isContentEmpty();
        // The container is shown in every case; only errorBlankView inside it is toggled by
        // whether the list is empty.
        activity.mErrorBlankContainer.setVisibility(View.VISIBLE);
        ErrorBlankView errorBlankView = activity.errorBlankView;
        // Retry checks the network first, then swaps the error view for the loading view and
        // searches again with the current searchText.
        View.OnClickListener errorViewClickListener = (view) -> {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.showNoNetworkToast(activity);
                return;
            }
            activity.mErrorBlankContainer.setVisibility(View.GONE);
            activity.errorBlankView.setVisibility(View.GONE);
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.refreshData("click_empty");
        };
        if (errorBlankView != null) {
            if (isEmpty) {
                errorBlankView.setActionButtonVisibility(View.VISIBLE);
                errorBlankView.setVisibility(View.VISIBLE);
                Context context = errorBlankView.getContext();
                // Lack of network takes precedence over isNetError, so an offline failure always
                // shows the invalid-network content.
                if (!NetworkUtils.isNetworkAvailable(StatusApplication.appContext)) {
                    errorBlankView.setErrorContentInvalidNetwork();
                    errorBlankView.setActionButton(context.getString(R.string.commonui_refresh), errorViewClickListener);
                } else if (isNetError) {
                    errorBlankView.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
                    errorBlankView.setErrorContent(R.drawable.commonui_blank_ic_network, R.string.network_unavailable_tips, 0);
                    errorBlankView.setActionButton(context.getString(R.string.commonui_refresh), errorViewClickListener);
                } else {
                    errorBlankView.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_ICON);
                    errorBlankView.setErrorContent(R.drawable.search_no_content, R.string.search_result_empty, 0);
                    errorBlankView.setActionButton(context.getString(R.string.commonui_refresh), errorViewClickListener);
                    // A genuine empty result gets no retry button, only the no-content image and a
                    // toast.
                    errorBlankView.setActionButtonVisibility(View.GONE);
                    ToastUtils.showToast(errorBlankView.getContext(), R.string.search_result_empty);
                }
            } else {
                errorBlankView.setVisibility(View.GONE);
            }
        }
        // The no-results event is sent for every empty outcome, whether caused by a network error
        // or by no matches, together with the error details passed in.
        if (isEmpty) {
            final String searchContent = activity.searchText;
            final String searchCategeory = activity.searchType;
            final String from = activity.fromPage;
            AnalyticsEvent event = ReportUtils.newReport("vclip_search", "search_no_results_show");
            event.put("search_type", searchCategeory);
            event.put("content", searchContent);
            event.put("from", from);
            event.put("error_code", errorCode);
            event.put("error_msg", errorMsg);
            event.put("status_code", statusCode);
            ReportUtils.sendReport(event);
        }
    }

    public static void searchWithText(SearchResultActivity activity, String searchWord, int from) {
        // Sets the keyword, restarts the search and adds the word to the search history.
        activity.setSearchText(searchWord);
        activity.startSearch();
        SearchHistoryManager.getInstance().addHistory(searchWord);
    }

    public void setSearchText(String searchWord) {
        // Only stores the text; startSearch must follow for the adapter keyword, the reporter and
        // the fetcher to use it.
        this.searchText = searchWord;
    }
}
