/*
 * Drives one home feed tab. It builds either a list or a two-column waterfall RecyclerView and
 * asks three fetchers, for the feed, topics and ads, for data. The feed callback stores its
 * response and mode through setFetchResult and setFetchMode. The ad listener later reads those
 * values, inserts ads, pushes the resource list into the adapter and switches the loading and
 * error views. The isDestroyed and isViewDestroyed flags stop late callbacks and trigger rebinding
 * when the view returns. Every path casts this to HomeTabFragment for tabId, layout style, topic
 * keyword and index range, so every instance must be one.
 */
package app.feed.adapter;

import analytics.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adsdk.config.AdPosId;
import app.ad.cache.AdPosCacheMgr;
import app.clip.core.config.AppConfig;
import app.clip.status.config.ConsumerGuidanceConfig;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.magic.report.BroadcastReporter;
import app.clip.status.feed.request.tracker.RequestTracker;
import app.home.feed.scroll.ItemVisibilityScroller;
import app.clip.core.main.exposure.ExposureTracker;
import app.clip.status.feed.tab.HomeTabFragment;
import app.clip.status.feed.tab.ListFeedAdapter;
import app.clip.status.feed.tab.WaterfallFeedAdapter;
import app.clip.status.feed.topic.decoration.SpacingItemDecoration;
import app.feed.ad.header.HeaderViewHolder;
import app.status.core.home.topic.model.TopicItem;
import app.feed.ad.topic.TopicViewHolder;
import app.analytics.AnalyticsEvent;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import app.widget.toast.ToastUtils;
import common.log.LogUtil;
import app.util.common.io.file.Utils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.home.HomeAdDataFetcher;
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher;
import com.brinelin.clipstatusvideo.main.home.HomeTopicNetFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.RefreshPromptView;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeFeedFragment extends CachedViewFragment {
    /**
     * List that the ad listener pushes into the adapter. Nothing in this class assigns it except
     * setResources, so it stays null until outside code calls that.
     */
    public CopyOnWriteArrayList<PostResource> resources;
    public ExposureTracker pageTracker = new ExposureTracker();

    /**
     * Set in onDestroy and never cleared; the topic and ad listeners return early once it is true.
     */
    public boolean isDestroyed = false;
    /**
     * Set in onDestroyView and cleared in onVisibleToUser, which rebinds adapter data from the
     * fetcher when it finds the flag set.
     */
    public boolean isViewDestroyed = false;
    /**
     * True until the ad listener handles its first successful response, and reset by refreshData.
     * While true, ad offsets are used as absolute positions instead of being added to the current
     * item count.
     */
    public boolean firstLoad = true;
    /**
     * clearActive is called before every adapter.updateData and when the tab becomes invisible.
     */
    public ItemVisibilityScroller dataCache = new ItemVisibilityScroller();

    /**
     * Registered with DownloadListenerRegistry when the view is created and unregistered in
     * onDestroy, so at most one instance per fragment stays registered.
     */
    public PublishTaskListener exposureCallback;

    public HomeNetDataFetcher feedFetcher;
    public HomeTopicNetFetcher topicFetcher;
    public HomeAdDataFetcher adFetcher;

    public BaseFeedAdapter adapter;

    public RecyclerView.LayoutManager layoutManager;
    public RefreshExRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public FrameLayout errorContainer;
    public ErrorBlankView errorView;
    public View loadingView;
    public HeaderViewHolder topicBlock;
    /**
     * Set once a TopicViewHolder has been bound; while false, the ad listener retries binding
     * after each successful update.
     */
    public boolean topicShown = false;
    public TopicViewHolder topicViewHolder;
    /**
     * Resources that the trending tab re-inserts when they are missing from the displayed list;
     * cleared by refreshData.
     */
    public List<PostResource> pendingResources = new ArrayList<>();

    public List<TopicItem> topics = new ArrayList<>();

    /**
     * elapsedRealtime value taken when the tab becomes visible; 0 means no visit is being timed.
     */
    public long tabEnterTime;
    public long lastRefreshTime = 0;
    /**
     * adReady is set whenever the ad listener fires and reset by refreshData together with
     * pendingAdFlag.
     */
    public boolean pendingAdFlag = false;
    public boolean adReady = false;
    /**
     * Feed response and mode written through the static setters; the ad listener snapshots both
     * before it updates the UI.
     */
    public HomeNetDataFetcher.HomeResponse fetchResult;
    public int fetchMode;

    public HomeNetDataFetcher.ResponseCallback feedListener =
            new HomeDataCallback(this);

    /**
     * Ignores null or empty topic results. It always stores the topics, but binds them only when
     * the feed already has resources; otherwise refreshAdapterData or the ad listener binds them
     * later.
     */
    public HomeTopicNetFetcher.TopicCallback topicListener = (result, topics,
            topicKeywords) -> {
        if (isDestroyed) {
            return;
        }
        if (result != null && topics != null && topics.size() != 0) {
            this.topics = topics;
            if (feedFetcher.getResources().size() == 0) {
                return;
            }
            // After 1.5 s, the topic row is looked up as the first attached child, and only when
            // no holder is already cached.
            recyclerView.postDelayed(() -> {
                if (topicViewHolder == null) {
                    View childAt = recyclerView.getChildAt(0);
                    if (childAt != null && recyclerView.getChildViewHolder(childAt) instanceof TopicViewHolder) {
                        topicViewHolder = (TopicViewHolder) recyclerView.getChildViewHolder(childAt);
                    }
                }
                if (topicViewHolder != null) {
                    topicViewHolder.bindTopics(topics);
                    this.topicShown = true;
                }
            }, 1500);
        }
    };

    public HomeAdDataFetcher.AdListener2 adListener = (result, ads) -> {
        // Set before the destroyed check, so adReady records that an ad response came back even
        // when nothing else runs.
        adReady = true;
        if (isDestroyed) {
            return;
        }
        if (result == null) {
            return;
        }
        boolean success = result.isSuccess();
        if (ads == null) {
            return;
        }
        // Any returned ad also triggers a preload of the trending feed ad position cache.
        if (ads.size() > 0 && getContext() != null) {
            AdPosCacheMgr cacheMgr = AdPosCacheMgr.Companion.getInstance();
            AdPosCacheMgr.Companion.getInstance()
                    .preloadAd(getContext(), AdPosId.HOME_FEED_TRENDING);
        }
        if (adapter != null && success) {
            int count = adapter.getItemCount();
            // Offsets are relative to the current item count except on the first load. For
            // example, with 20 items and an ad offset of 3, the ad goes to position 23; on the
            // first load it goes to position 3.
            if (firstLoad) {
                count = 0;
            }

            // Each ad carries its own offset relative to the current item count.
            for (PostResource ad : ads) {
                int pos = (ad.getAdvertResource().getPosition() + count);
                LogUtil.logDebug("insert position:", pos);
                feedFetcher.insertResource(pos, ad);
                String sizeInfo = "mResourceList.size()" + resources.size();
            }
        }

        // Snapshot of the feed response and mode; the listing UI below is updated from these
        // values even when ads failed.
        HomeNetDataFetcher.HomeResponse r = fetchResult;
        List<PostResource> resources = this.resources;
        int mode = fetchMode;

        if (isDestroyed) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.setLoadMoreRefreshing(false);
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setRefreshing(false);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        boolean isSuccess = r != null && r.isSuccess();
        if (adapter != null && isSuccess) {
            // When the response reports more pages, load-more refreshing is switched off.
            if (r.hasMore) {
                this.recyclerView.setLoadMoreRefreshEnabled(false);
            }
            // The trending tab restores pending resources at index 0 without notifying, because
            // updateData follows right after.
            if (TextUtils.equals(((HomeTabFragment) this).tabId, "trending")) {
                insertMissingResources(resources, false, 0);
            }
            this.dataCache.clearActive();
            adapter.updateData(resources, true);

            // On the first successful pass, the adapter's exposure index is reset and the last
            // visible item is reported after the next layout.
            if (firstLoad) {
                firstLoad = false;
                adapter.exposedIndex = 0;
                this.recyclerView.post(this::reportLastVisibleItem);
            }

            // Retries the topic-row binding 300 ms after the update while it has not succeeded
            // yet.
            if (!topicShown) {
                recyclerView.postDelayed(() -> {
                    if (topicViewHolder == null) {
                        View childAt = recyclerView.getChildAt(0);
                        if (childAt != null && recyclerView.getChildViewHolder(childAt) instanceof TopicViewHolder) {
                            topicViewHolder = (TopicViewHolder) recyclerView.getChildViewHolder(childAt);
                        }
                    }
                    if (topicViewHolder != null) {
                        topicViewHolder.bindTopics(topics);
                        this.topicShown = true;
                    }
                }, 300);
            }
        }
        // With no items, swipe refresh is disabled and the error view offers a refresh button.
        // That button checks the network first, then hides the error and reloads with the source
        // label "click_empty".
        if (isListEmpty()) {
            this.refreshLayout.setEnabled(false);
            if (adapter != null) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                errorContainer.setVisibility(View.VISIBLE);
                ErrorBlankView errorBlankView = this.errorView;
                final View.OnClickListener onRefresh = view -> {
                    if (getContext() == null) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ToastUtils.showNoNetworkToast(getContext());
                        return;
                    }
                    errorContainer.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    refreshFromSource("click_empty");
                };

                if (errorBlankView != null) {
                    Context context = errorBlankView.getContext();
                    errorBlankView.setActionButtonVisibility(View.VISIBLE);
                    errorBlankView.setVisibility(View.VISIBLE);
                    errorBlankView.setErrorContentInvalidNetwork();
                    errorBlankView.setActionButton(context.getString(R.string.commonui_refresh), onRefresh);
                }
            }
        } else {
            this.refreshLayout.setEnabled(true);
            errorContainer.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        // In mode 1, a page of three or fewer items, say 2, immediately requests the next page.
        if (mode == 1 && resources != null
                && resources.size() <= 3) {
            feedFetcher.loadNextPageAsync();
        }

        // After 600 ms, download listeners are refreshed and the consumer guidance check runs. The
        // check only proceeds when the preference "key_consume_update_user" is stored as false;
        // its default of true skips it.
        recyclerView.postDelayed(() -> {
            DownloadListenerRegistry.getInstance().refresh();
            ConsumerGuidanceManager guidanceManager = ConsumerGuidanceManager.Holder.INSTANCE;
            if (!guidanceManager.storage.preferences.getBoolean("key_consume_update_user", true)) {
                long now = System.currentTimeMillis();
                // Find the guidance day the current time falls into; 0 when none.
                int day;
                // Maps now onto consecutive windows from getDayStartTime: a time between start(k)
                // and start(k+1) gives day k+1. Only the last window includes its upper bound, and
                // a time outside every window gives day 0.
                if (now >= guidanceManager.getDayStartTime(1) && now < guidanceManager.getDayStartTime(2)) {
                    day = 2;
                } else if (now >= guidanceManager.getDayStartTime(2) && now < guidanceManager.getDayStartTime(3)) {
                    day = 3;
                } else if (now >= guidanceManager.getDayStartTime(3) && now < guidanceManager.getDayStartTime(4)) {
                    day = 4;
                } else if (now >= guidanceManager.getDayStartTime(4) && now < guidanceManager.getDayStartTime(5)) {
                    day = 5;
                } else if (now >= guidanceManager.getDayStartTime(5) && now < guidanceManager.getDayStartTime(6)) {
                    day = 6;
                } else if (now >= guidanceManager.getDayStartTime(6) && now <= guidanceManager.getDayStartTime(7)) {
                    day = 7;
                } else {
                    day = 0;
                }
                String nextDayLog = "next " + day + " day";

                ConsumerGuidanceConfig guidanceConfig = AppConfig.getInstance().consumerGuidance;
                // When the config has no guide days, they are parsed from the cached JSON
                // preference; an empty cache or a parse failure leaves the config unchanged.
                if (TextUtils.isEmpty(guidanceConfig.guideDays)) {
                    String cached = AppUtils.getPrefString("SP_CONSUMER_GUIDE_DATA_CACHE");
                    if (!TextUtils.isEmpty(cached)) {
                        try {
                            guidanceConfig.parseFrom(new JSONObject(cached));
                        } catch (JSONException e) {
                            // Malformed cache: keep the current value.
                        }
                    }
                }
                String guideDays = guidanceConfig.guideDays;

                // Needs guideSwitch equal to 1 and a non-empty guideDays value other than "99999"
                // whose text contains the day number. The match is a substring test, so "2,3"
                // matches day 3.
                if (AppConfig.getInstance().consumerGuidance.guideSwitch == 1
                        && !TextUtils.equals("99999", guideDays) && !TextUtils.isEmpty(guideDays)
                        && guideDays.contains(String.valueOf(day))) {
                    String enterLog = "enter next " + day + " day";
                    String guideKey = "guidance_" + day;
                    // Skips when the per-day flag guidance_N is already true; otherwise shows the
                    // guidance for that day after one more second.
                    if (!guidanceManager.storage.preferences.getBoolean(guideKey, false)) {
                        int guideDay = day;
                        TaskExecutor.mainHandler.postDelayed(
                                () -> guidanceManager.showGuidance(guideDay, guideKey), 1000L);
                    }
                }
            }
        }, 600);
    };

    /**
     * Static accessors and setters let code outside this class read and write the fragment's
     * fields; each setter returns the value it stored.
     */
    public static CopyOnWriteArrayList setResources(HomeFeedFragment fragment,
            CopyOnWriteArrayList list) {
        fragment.resources = list;
        return list;
    }

    public static List getPendingResources(HomeFeedFragment fragment) {
        return fragment.pendingResources;
    }

    public static HomeNetDataFetcher getFeedFetcher(HomeFeedFragment fragment) {
        return fragment.feedFetcher;
    }

    public static HomeAdDataFetcher getAdFetcher(HomeFeedFragment fragment) {
        return fragment.adFetcher;
    }

    public static ItemVisibilityScroller getDataCache(HomeFeedFragment fragment) {
        return fragment.dataCache;
    }

    public static void callReportLastVisibleItem(HomeFeedFragment fragment) {
        fragment.reportLastVisibleItem();
    }

    public static HeaderViewHolder getTopicBlock(HomeFeedFragment fragment) {
        return fragment.topicBlock;
    }

    public static SwipeRefreshLayout getRefreshLayout(HomeFeedFragment fragment) {
        return fragment.refreshLayout;
    }

    public static long getLastRefreshTime(HomeFeedFragment fragment) {
        return fragment.lastRefreshTime;
    }

    public static void callCheckFirstItemVisible(HomeFeedFragment fragment) {
        fragment.checkFirstItemVisible();
    }

    public static boolean isFragmentDestroyed(HomeFeedFragment fragment) {
        return fragment.isDestroyed;
    }

    public static boolean isViewDestroyed(HomeFeedFragment fragment) {
        return fragment.isViewDestroyed;
    }

    public static HeaderViewHolder setTopicBlock(HomeFeedFragment fragment, HeaderViewHolder block) {
        fragment.topicBlock = block;
        return block;
    }

    public static long setLastRefreshTime(HomeFeedFragment fragment, long time) {
        fragment.lastRefreshTime = time;
        return time;
    }

    public static boolean setPendingAdFlag(HomeFeedFragment fragment, boolean flag) {
        fragment.pendingAdFlag = flag;
        return flag;
    }

    public static HomeNetDataFetcher.HomeResponse setFetchResult(HomeFeedFragment fragment,
            HomeNetDataFetcher.HomeResponse result) {
        fragment.fetchResult = result;
        return result;
    }

    public static int setFetchMode(HomeFeedFragment fragment, int mode) {
        fragment.fetchMode = mode;
        return mode;
    }

    /**
     * True only while an activity is attached and has not been destroyed.
     */
    public static boolean isActivityAlive(HomeFeedFragment fragment) {
        return fragment.getActivity() != null && !fragment.getActivity().isDestroyed();
    }

    public static void noOp(HomeFeedFragment fragment) {}

    /**
     * Does nothing until the fragment is attached and the list and layout manager exist. A linear
     * layout reports its last visible position. A staggered grid uses the largest of the per-span
     * last positions, so spans ending at [7, 9] give 9, and no positions give -1.
     */
    public final void reportLastVisibleItem() {
        if (getActivity() == null || !isAdded() || layoutManager == null
                || recyclerView == null) {
            return;
        }

        if (layoutManager instanceof LinearLayoutManager) {
            notifyAdAtPosition(
                    ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) layoutManager;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(slm, "staggeredGridLayoutManager");
            int[] positions = slm.findLastVisibleItemPositions(null);
            int minPos = -1;
            if (positions != null) {
                for (int pos : positions) {
                    if (minPos == -1 || pos > minPos) {
                        minPos = pos;
                    }
                }
            }
            notifyAdAtPosition(minPos);
        }
    }

    /**
     * Creates the three fetchers keyed by tabId and connects them to the listeners; feedFetcher
     * also follows the fragment lifecycle. This must run before createContentView, which hands
     * feedFetcher to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeTabFragment tabFragment = (HomeTabFragment) this;
        pageTracker.setChannel(tabFragment.tabId);
        feedFetcher = new HomeNetDataFetcher(tabFragment.tabId);
        topicFetcher = new HomeTopicNetFetcher(tabFragment.tabId);
        adFetcher = new HomeAdDataFetcher(tabFragment.tabId);
        getLifecycle().addObserver(feedFetcher);
        feedFetcher.setListener(feedListener);
        topicFetcher.setListener(topicListener);
        adFetcher.setListener(adListener);
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Shares the host activity's recycled view pool when the activity provides one that is not
        // null.
        if (getActivity() instanceof RecycledPoolProvider) {
            RecyclerView.RecycledViewPool viewPool =
                    ((RecycledPoolProvider) getActivity()).getRecycledViewPool();
            if (viewPool != null) {
                recyclerView.setRecycledViewPool(viewPool);
            }
        }

        RefreshPromptView refreshPromptView = rootView.findViewById(R.id.refresh_prompt_view);

        errorContainer = rootView.findViewById(R.id.error_blank_container);
        errorView = rootView.findViewById(R.id.error_blank_layout);
        // Makes the error view full width and as tall as its content, centred in its container.
        FrameLayout.LayoutParams errorLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        errorLayoutParams.gravity = Gravity.CENTER;
        errorView.setLayoutParams(errorLayoutParams);
        loadingView = rootView.findViewById(R.id.loading_view);

        rootView.findViewById(R.id.parent_frame).setFocusableInTouchMode(true);
        HomeTabFragment tabFragment = (HomeTabFragment) this;
        // The waterfall style uses two vertical spans and the "s2" tracker style; any other style
        // uses a linear list and "s1". Both set up the adapter only when a context exists;
        // otherwise adapter stays null, which most methods check for.
        if (TextUtils.equals(tabFragment.layoutStyle, "waterfall")) {
            pageTracker.setStyle("s2");
            if (getContext() != null) {
                StaggeredGridLayoutManager slm =
                        new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                slm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                layoutManager = slm;

                recyclerView.setHasFixedSize(true);
                recyclerView.setLoadMoreRefreshEnabled(true);
                recyclerView.getItemAnimator().setAddDuration(500);
                recyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));

                adapter = new WaterfallFeedAdapter(pageTracker);
                adapter.setDataFetcher(feedFetcher);
                adapter.channel = tabFragment.tabId;
                adapter.setHasStableIds(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // Reaching the end of the list loads the next page and reports a manual,
                // non-initial refresh.
                recyclerView.setOnRefreshListener(() -> {
                    feedFetcher.loadNextPageAsync();
                    BroadcastReporter.reportHomeRefresh("manual",
                            false, ((HomeTabFragment) this).tabId);
                });
                recyclerView.addOnScrollListener(new StaggeredScrollListener(this));

            }
        } else {
            pageTracker.setStyle("s1");
            if (getContext() != null) {
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                layoutManager = llm;

                recyclerView.setHasFixedSize(true);
                recyclerView.setLoadMoreRefreshEnabled(true);
                recyclerView.getItemAnimator().setAddDuration(500);

                adapter = new ListFeedAdapter(pageTracker);
                adapter.setDataFetcher(feedFetcher);
                adapter.channel = tabFragment.tabId;
                adapter.setHasStableIds(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                recyclerView.setCheckLoadMoreInAllState(true);
                recyclerView.setOnRefreshListener(() -> {
                    feedFetcher.loadNextPageAsync();
                    BroadcastReporter.reportHomeRefresh("manual",
                            false, ((HomeTabFragment) this).tabId);
                });
                recyclerView.addOnScrollListener(new ListScrollListener(this));
            }
        }

        // Pulling down to refresh calls refreshData.
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setEnabled(true);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            refreshLayout.setOnRefreshListener(this::refreshData);
        }

        // A view created again replaces the previous callback, so the registry never holds two
        // callbacks for this fragment.
        if (exposureCallback != null) {
            DownloadListenerRegistry.getInstance().unregister(exposureCallback);
        }
        exposureCallback = new PublishResultListener(HomeFeedFragment.this);
        DownloadListenerRegistry.getInstance().register(exposureCallback);
        DownloadListenerRegistry.getInstance().refresh();
        getClass().getSimpleName();

        return rootView;
    }

    @Override
    public boolean shouldCache() {
        // Only the fragment at page index 0 keeps its cached view after onDestroyView.
        return this.pageIndex == 0;
    }

    /**
     * Compares the item's window y, minus the toolbar height, with the list height minus half the
     * item height. With a list 1800 tall, an item 400 tall and a toolbar 150 tall, the boundary is
     * 1600. A top at 1700 gives 1550, so pos is reported; a top at 1800 gives 1650, so pos - 1 is
     * reported. A position with no view reports nothing.
     */
    public final void notifyAdAtPosition(int pos) {
        View lastVisibleView = layoutManager.findViewByPosition(pos);
        if (lastVisibleView != null) {
            int[] location = new int[2];
            lastVisibleView.getLocationInWindow(location);

            float visibleBoundary =
                    recyclerView.getHeight() - lastVisibleView.getHeight() / 2f;
            int realBoundary = location[1];
            float defaultToolbarHeight =
                    getResources().getDimension(R.dimen.home_page_tool_bar_height);

            if (visibleBoundary > realBoundary - defaultToolbarHeight) {
                if (adapter != null) {
                    adapter.reportExposure(pos);
                }
            } else {
                if (adapter != null) {
                    adapter.reportExposure(pos - 1);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getClass().getSimpleName();
    }

    @Override
    public void onDestroyView() {
        getClass().getSimpleName();

        // Marks the view as gone so the next visibility event rebinds it. The cached view is
        // dropped unless shouldCache keeps it.
        isViewDestroyed = true;
        if (!shouldCache()) {
            cachedView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Set first so callbacks that arrive during teardown return early.
        isDestroyed = true;
        if (exposureCallback != null) {
            DownloadListenerRegistry.getInstance().unregister(exposureCallback);
            exposureCallback = null;
        }

        super.onDestroy();
    }

    public boolean supportsPaging() {
        return true;
    }

    @Override
    public void onPageReset(int pageIndex) {
        // Scrolls to the top on page reset unless the list is missing or empty.
        if (recyclerView  == null || adapter  == null ||  isListEmpty()) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onMainTabClick(boolean isTabChange) {
        LogUtil.logState("onMainTabClick--isTabChange=", isTabChange);
        // Tapping the tab that is already shown scrolls its list to the top; a tab change does
        // nothing here.
        if (isTabChange || recyclerView == null || adapter == null || isListEmpty()){
            return;
        }

        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.newBuilder("onPageSelected mPageIndex = ").append(this.pageIndex)
                .append("|position=").append(position).toString();
        if (adapter != null) {
            // Re-runs exposure tracking over the adapter's resources whenever the page is
            // selected.
            pageTracker.trackExposure(recyclerView, adapter.resources, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getClass().getSimpleName();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInvisibleToUser(boolean byUser) {
        super.onInvisibleToUser(byUser);
        // Stops exposure tracking. When the visit lasted at least 3 s, it reports the duration in
        // whole seconds, so 7.5 s is sent as 7, and then clears the start time.
        dataCache.clearActive();
        if (adapter != null) {
            adapter.disableExposure();
        }

        if (tabEnterTime > 0) {
            long usage = SystemClock.elapsedRealtime() - tabEnterTime;
            String tabForm = ((HomeTabFragment) this).tabId;
            if (usage >= 3000) {
                AnalyticsEvent event = ReportUtils.newReport(
                        "vclip_homepage", "home_tab_duration");
                event.put("tabid", tabForm);
                event.putLong("use_duration", usage / 1000);
                ReportUtils.sendReport(event);
            }
            tabEnterTime = 0;
        }

    }

    @Override
    public void onVisibleToUser(boolean byUser) {
        super.onVisibleToUser(byUser);
        // A visibility change made by the user reloads from the source with the label "machine".
        // Any other change only rebinds fetcher data, and only if the view was destroyed in
        // between.
        if (byUser) {
            isViewDestroyed = false;
            refreshFromSource("machine");
        } else if (isViewDestroyed) {
            isViewDestroyed = false;
            refreshAdapterData();
        }
        tabEnterTime = SystemClock.elapsedRealtime();
        if (adapter != null) {
            adapter.enableExposure();

            // On the trending tab, missing pending resources are placed at index 0 when the list
            // is empty and at index 1 otherwise, with notification.
            if (TextUtils.equals(((HomeTabFragment) this).tabId, "trending")) {
                if (adapter.getItemCount() == 0) {
                    insertMissingResources(adapter.resources, true, 0);
                } else {
                    insertMissingResources(adapter.resources, true, 1);
                }
            }
        }

        reportLastVisibleItem();
        checkFirstItemVisible();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            LogUtil.reportEvent("vclip_homepage", "home_page_show",
                    "tabid", ((HomeTabFragment) this).tabId);
        }
    }

    /**
     * Each pending resource whose id is not already present is inserted at the same index, so
     * later ones land before earlier ones. For example, pending [A, B] at index 1 turns [x, y]
     * into [x, B, A, y]. A repeated id is skipped once its first copy is in the list, and every
     * insertion notifies separately.
     */
    public final void insertMissingResources(List<PostResource> resources, boolean notify,
            int index) {
        for (PostResource resource : pendingResources) {
            boolean exists = false;
            for (PostResource item : resources) {
                if (TextUtils.equals(resource.getResourceId(), item.getResourceId())) {
                    exists = true;
                }
            }
            if (!exists) {
                resources.add(index, resource);
                if (notify) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Asks the topic header to check its exposure when the first visible position is 0 or 1. A
     * staggered grid takes the smallest position across spans.
     */
    public final void checkFirstItemVisible() {
        if (topicBlock != null && layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() <= 1) {
                    if (topicBlock.exposureTracker != null) {
                        topicBlock.exposureTracker.checkExposure();
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager)
                        .findFirstVisibleItemPositions(null);
                // An empty span array leaves firstPos at MAX_VALUE, so no check happens.
                int firstPos = Integer.MAX_VALUE;
                for (int p : firstPositions) {
                    firstPos = Math.min(firstPos, p);
                }
                if (firstPos <= 1) {
                    if (topicBlock.exposureTracker != null) {
                        topicBlock.exposureTracker.checkExposure();
                    }
                }
            }
        }

    }

    /**
     * The id lookup and any scroll request start on the main thread; scrollToIndex posts the
     * actual scroll to the list.
     */
    public void scrollToResource(int index, String resourceId) {
        // Rebinds the adapter first, then looks the id up in the fetcher and scrolls there when it
        // is found. Otherwise it shifts the given index once for each "flow_operation" or
        // "flow_hot_words" item at or before it, and the scan widens as the index grows. For
        // example, index 2 over kinds [video, flow_operation, video, video] becomes 3.
        TaskExecutor.mainHandler.post(() -> {
            boolean found = false;
            int position = index;
            refreshAdapterData();
            if (feedFetcher != null) {
                int adapIndex = feedFetcher.indexOfResource(resourceId);
                if (adapIndex >= 0) {
                    found = true;
                    scrollToIndex(adapIndex);
                }
            }
            if (!found) {
                List<PostResource> fetchedRes = feedFetcher.getResources();
                if (fetchedRes != null) {
                    for (int i = 0; i < fetchedRes.size() && i <= position; i++) {
                        if (TextUtils.equals(fetchedRes.get(i).getKind(),
                                "flow_operation")) {
                            position++;
                        }
                        if (TextUtils.equals(fetchedRes.get(i).getKind(),
                                "flow_hot_words")) {
                            position++;
                        }
                    }
                }
                scrollToIndex(position);
            }
        });
    }

    /**
     * Pushes the fetcher's current list into the adapter. When that list is not empty, it binds
     * topics after 300 ms to whichever TopicViewHolder is now the first child; the cached holder
     * is forgotten first so an older one is not reused.
     */
    public final void refreshAdapterData() {
        if (adapter == null || feedFetcher == null) {
            return;
        }
        dataCache.clearActive();
        adapter.updateData(feedFetcher.getResources(), true);
        if (feedFetcher.getResources().size() == 0) {
            return;
        }
        recyclerView.postDelayed(() -> {
            topicViewHolder = null;
            View childAt = recyclerView.getChildAt(0);
            if (childAt != null && recyclerView.getChildViewHolder(childAt) instanceof TopicViewHolder) {
                topicViewHolder = (TopicViewHolder) recyclerView.getChildViewHolder(childAt);
            }
            if (topicViewHolder != null) {
                topicViewHolder.bindTopics(topics);
            }
        }, 300);
    }

    /**
     * Shows the loading view, loads the tab's index range, requests topics, and reports the
     * refresh with the given source label.
     */
    public void refreshFromSource(String source) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (feedFetcher != null) {
            HomeTabFragment tabFragment = (HomeTabFragment) this;
            feedFetcher.loadRangeAsync(tabFragment.startIndex, tabFragment.endIndex);
        }
        if (topicFetcher != null) {
            topicFetcher.requestTopics(((HomeTabFragment) this).topicKeyword);
        }
        BroadcastReporter.reportHomeRefresh(source, true, ((HomeTabFragment) this).tabId);
    }

    /**
     * Skips header rows before scrolling: two on the trending tab and one elsewhere, so index 5
     * becomes 7 on trending. The scroll runs after 300 ms unless the activity is finishing.
     */
    public void scrollToIndex(int intPos) {
        if (recyclerView == null) {
            return;
        }
        int pos = intPos;

        if (TextUtils.equals(((HomeTabFragment) this).tabId, "trending")) {
            pos = pos + 2;
        } else {
            pos = pos + 1;
        }

        LogUtil.logDebug("scroll to position = ", (pos));

        int finalPos = pos;
        recyclerView.postDelayed(() -> {
            if (Utils.isActivityFinishing(getActivity())) {
                return;
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(
                        finalPos, 0);
            } else if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(finalPos, 0);
            }
        }, 300);
    }

    /**
     * Returns whether the list is empty.
     *
     * @return <code>true</code> if {@link #adapter} has no items.
     */
    public boolean isListEmpty() {
        return adapter.getItemCount() <= 0;
    }

    /**
     * Interface to provide recycler view pool.
     */
    public interface RecycledPoolProvider {
        /**
         * Get the shared recycled view pool.
         *
         * @return recycled view pool, or null.
         */
        RecyclerView.RecycledViewPool getRecycledViewPool();
    }

    /**
     * Handles pull-to-refresh. Offline, it shows a toast and stops the spinner.
     */
    public void refreshData() {
        if (adReady) {
            boolean pending = pendingAdFlag;
        }
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showNoNetworkToast(getContext());
            refreshLayout.setRefreshing(false);
            return;
        }
        // Resets firstLoad so the next ad offsets count from 0, and clears the ad flags, pending
        // resources and request tracker. It then reloads the feed with the "load_more" key, clears
        // the crop photo directory on the background executor, and reloads topics.
        firstLoad = true;
        HomeTabFragment tabFragment = (HomeTabFragment) this;
        feedFetcher.loadKeyAsync("load_more", tabFragment.startIndex, tabFragment.endIndex);
        adReady = false;
        pendingAdFlag = false;
        BroadcastReporter.reportHomeRefresh("manual",
                true, tabFragment.tabId);
        pendingResources.clear();
        TaskExecutor.executor.execute(
                () -> Utils.clearDirectory(AppUtils.getCropPhotoDirectory()));
        topicFetcher.loadMoreTopics(tabFragment.topicKeyword);
        RequestTracker.Holder.INSTANCE.clearRequests();
    }
}
