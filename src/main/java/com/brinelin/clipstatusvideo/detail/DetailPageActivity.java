/*
 * Shows posts one per screen in a vertical pager, with coin-reward overlays on top. Each static
 * launcher copies the caller's list into the shared FlowOpCache singleton and passes the remaining
 * parameters as intent extras. onCreate reads those extras, picks a presenter, wires the
 * RecyclerView and adapter to it, and then asks it to load. onResume chooses between a push gift
 * button and a looping countdown circle. The countdown listener counts finished cycles in
 * HomePrefs and calls claimCoin when a target is reached, while pauseCountDown saves the remaining
 * seconds so the next visit resumes there. onDestroy tears down the timers, animators, listeners
 * and the player.
 */
package com.brinelin.clipstatusvideo.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AppUtils;
import app.coin.CoinRewardCallback;
import app.coin.ResultCallback;
import app.coin.RaldadorManager;
import raldador.reward.ad.dialog.RewardAdDialogFragment;
import app.coin.share.CoinShareHelper;
import app.clip.status.coin.data.ConfigItem;
import core.app.feature.coin.model.VcoinRequest;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.clip.core.config.AppConfig;
import core.app.feature.detail.CoinTimeHelper;
import core.app.feature.detail.CrossDayTimer;
import core.app.feature.detail.DeletePostHandler;
import core.app.feature.detail.DetailPageView;
import core.app.feature.detail.GuideAnimationListener;
import core.app.feature.detail.GuidePopup;
import core.app.feature.detail.PageDataHolder;
import core.app.feature.detail.PagePresenter;
import core.app.feature.detail.PagerScrollListener;
import core.app.feature.detail.PostAdapter;
import core.app.feature.detail.RecyclerScrollListener;
import core.app.feature.detail.TrendingListener;
import core.app.feature.detail.anim.VcoinGuideAnimator;
import app.flow.cache.FlowOpCache;
import lib.clip.app.guide.reward.GuideManager;
import app.video.detail.ui.DetailViewHolder;
import app.video.detail.ui.VideoPlayer;
import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;
import core.app.feature.detail.reward.RewardHelper;
import core.app.feature.detail.reward.RewardState;
import core.app.feature.detail.reward.ViewLocationHolder;
import app.home.HomePrefs;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.clip.main.home.share.ShareStats;
import app.magic.report.BroadcastReporter;
import app.video.reward.VideoRewardPrefs;
import core.app.feature.permission.PostPermissionHelper;
import app.push.notify.PushConfig;
import app.widget.toast.ToastUtils;
import common.util.CountDownTimerHelper;
import app.network.NetworkUtils;
import app.base.common.util.thread.TaskExecutor;
import common.TimeUtil;
import app.basic.share.ShareManager;
import core.cache.info.store.CacheHolder;
import common.log.LogUtil;
import rx.Subscription;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.network.DeletePostNetRequest;
import com.brinelin.clipstatusvideo.detail.ui.RaldadorDetailDialog;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.CountDownCircleView;
import com.brinelin.clipstatusvideo.ui.widget.VideoRewardCircleView;
import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.xl.basic.xlui.widget.NavigationTitleBar;
import com.xl.oversea.ad.common.util.WeakHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The presenter reports back through the DetailPageView overrides here, such as adapterUpdateData,
 * showErrorBlankView, setStartResult and showGuideView, so the presenter must exist before any of
 * them can be reached.
 */
public class DetailPageActivity extends FragmentActivity implements DetailPageView {
    /**
     * Extra keys written by the static launchers and read back in onCreate or by the presenter's
     * handleIntent; a key renamed on one side only silently yields null or a default value.
     */
    public static final String KEY_PUBLISH_ID = "key_publish_id";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_PUSH_ID = "key_push_id";
    public static final String KEY_PUSH_TYPE = "key_push_type";
    public static final String KEY_PAGE_FROM = "key_page_from";
    public static final String KEY_IS_SINGLE = "key_is_single";
    public static final String KEY_LIST_POSITION = "key_list_position";
    public static final String KEY_REFRESH_TIME = "key_refresh_time";
    public static final String KEY_VIDEO_PLAYED_TIME = "key_video_played_time";
    public static final String KEY_HOME_FRAGMENT_TAB_ID = "key_home_fragment_tab_id";
    public static final String KEY_SEARCH_TEXT = "key_search_text";
    public static final String KEY_IS_END = "key_is_end";
    public static final String KEY_TOPIC_INFO = "key_topic_info";
    public static final String KEY_PAGE_NEXT_CURSOR = "key_like_page_next_cursor";

    public static final String KEY_SHOW_TIP = "key_show_tip";

    /**
     * Result keys; setStartResult adds resultOffset to the value stored under
     * KEY_RESULT_CURRENT_POSITION before handing the intent back to the caller.
     */
    public static final String KEY_RESULT_CURRENT_RES_ID = "key_result_current_res_id";
    public static final String KEY_RESULT_CURRENT_DATA_LIST = "key_result_current_data_list";
    public static final String KEY_RESULT_CURRENT_POSITION = "key_result_current_position";

    /**
     * Every startSelfForResult variant launches with this request code, so the calling screen can
     * recognise the result.
     */
    public static final int REQUEST_CODE = 101;
    public static final int RESULT_CODE = 201;

    // intent param
    public String pageFrom, pushId, pushType, showTip;
    /**
     * Built in the constructor as a CrossDayTimer, started with 1000 in onResume only when
     * cross-day info exists, and stopped in onDestroy.
     */
    public CountDownTimerHelper countDownTimer;

    public boolean isSingle = false;
    public RefreshExRecyclerView recyclerView;
    public PostAdapter adapter;
    public ErrorBlankView errorBlankView;
    public VerticalPagerLayoutManager layoutManager;
    public PagePresenter presenter;
    /**
     * Created with the field so onCreate can set its pageFrom before it is passed into the
     * PostAdapter constructor.
     */
    public PageDataHolder dataHolder = new PageDataHolder();
    /**
     * Added to the reported position in setStartResult, e.g. a reported 3 with an offset of 2 is
     * returned as 5; onDestroy resets it to 0.
     */
    public int resultOffset = 0;
    public NavigationTitleBar titleBar;
    public PublishTaskListener trendingListener;
    public DeletePostNetRequest deletePostRequest;
    public CountDownCircleView countDownView;

    public View guideView, likeGuideView;
    /**
     * Recreated on every onResume and read later by the countdown listener and claimCoin, so those
     * paths depend on onResume having run first.
     */
    public CoinTimeHelper rewardConfig;
    /**
     * Non-null only from the first click until the dialog is dismissed; the dismiss listener
     * clears it, so the next click builds a dialog with a fresh countdown value.
     */
    public RaldadorDetailDialog raldadorDialog = null;

    public ImageView raldadorView;
    public TextView raldadorNumberView;
    /**
     * Created in onResume for push entries and set to null after a successful gift claim, which
     * makes the posted start call skip it; onDestroy cancels whichever of its animators is still
     * running.
     */
    public VcoinGuideAnimator raldadorAnimator = null;
    /**
     * Push ids whose gift was claimed while this activity lived; created lazily, and onResume
     * keeps the gift button hidden for any id in it.
     */
    public Set<String> handledIds;

    public long crossDayTime = 0;
    /**
     * Adapter index that onActivityResult uses to choose which item's permission is checked; it
     * starts at 0.
     */
    public int currentPosition = 0;

    public int counter = 0;
    public RewardHelper rewardHelper;

    /**
     * The handler is bound to the main looper and given to the CrossDayTimer, so the timer's
     * messages are delivered through the main thread's queue.
     */
    public DetailPageActivity() {
        Looper mainLooper = Looper.getMainLooper();
        ReentrantLock lock = new ReentrantLock();
        new WeakHandler.ChainedRef(lock, null);
        WeakHandler.ExecHandler handler = new WeakHandler.ExecHandler(mainLooper);
        this.countDownTimer = new CrossDayTimer(this, handler);
    }

    /**
     * Stays null until the swipe guide is first shown; its being non-null is what stops
     * showGuideView from inflating the stub a second time.
     */
    public ViewStub guideViewStub;

    /**
     * Launches with a single publish id rather than a list, and the helper call places the id
     * under KEY_PUBLISH_ID. NEW_TASK is added when the context is not an Activity, because Android
     * requires that flag to start an activity from a non-activity context.
     */
    public static void startSelf(Context context, String publishId, String pushId, String pushType,
                                 String pageFrom, boolean isSingle) {
        Intent intent =
                LogUtil.createIntent(context, DetailPageActivity.class, KEY_PUBLISH_ID, publishId);
        intent.putExtra(KEY_PUSH_ID, pushId);
        intent.putExtra(KEY_PUSH_TYPE, pushType);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_IS_SINGLE, isSingle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forwards with a null user id to the showTip-free overload that takes a played time.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, int videoPlayedTime) {
        startSelfForResult(activity, resources, position, pageFrom, null, videoPlayedTime);
    }

    /**
     * Forwards with a null user id to the overload that carries showTip.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, String showTip) {
        startSelfForResult(activity, resources, position, pageFrom, null, showTip);
    }

    /**
     * The list is not put into the intent but copied into the FlowOpCache singleton, which the
     * showTip block in onCreate reads back. The played time is fixed at 0, and pageFrom also
     * serves as the home tab id.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, String userId,
                                          String showTip) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        // clear runs on the list currently held by the cache before it is replaced, so any other
        // holder of that old list object sees it empty afterwards.
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_VIDEO_PLAYED_TIME, 0);
        intent.putExtra(KEY_SHOW_TIP, showTip);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Same as the showTip launcher except that it passes the caller's played time and no tip.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, String userId,
                                          int videoPlayedTime) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_VIDEO_PLAYED_TIME, videoPlayedTime);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Home-feed entry with a null user id; the refresh count travels under KEY_REFRESH_TIME.
     */
    public static void startSelfForResultFromHome(Activity activity,
                                                  ArrayList<PostResource> resources, int position,
                                                  String pageFrom, int videoPlayedTime,
                                                  int refreshCount) {
        startSelfForResultFromHome(activity, resources, position, pageFrom, null, videoPlayedTime,
                refreshCount);
    }

    /**
     * Only launcher that writes KEY_REFRESH_TIME; the other extras match the played-time variant.
     */
    public static void startSelfForResultFromHome(Activity activity,
                                                  ArrayList<PostResource> resources, int position,
                                                  String pageFrom, String userId,
                                                  int videoPlayedTime, int refreshCount) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_VIDEO_PLAYED_TIME, videoPlayedTime);
        intent.putExtra(KEY_REFRESH_TIME, refreshCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Search entry with a null user id.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, int videoPlayedTime,
                                          String searchText, boolean isEnd) {
        startSelfForResult(activity, resources, position, pageFrom, null, videoPlayedTime,
                searchText, isEnd);
    }

    /**
     * Topic entry with a null user id.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, int videoPlayedTime,
                                          SearchTopicInfo.TopicInfo topicInfo, boolean isEnd) {
        startSelfForResult(activity, resources, position, pageFrom, null, videoPlayedTime,
                topicInfo, isEnd);
    }

    /**
     * A non-empty search text makes onCreate build its presenter with the search text in the slot
     * that otherwise takes the user id; isEnd travels under KEY_IS_END.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, String userId,
                                          int videoPlayedTime, String searchText,
                                          boolean isEnd) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_VIDEO_PLAYED_TIME, videoPlayedTime);
        intent.putExtra(KEY_SEARCH_TEXT, searchText);
        intent.putExtra(KEY_IS_END, isEnd);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A non-null topic info makes onCreate ignore any search text and pick the presenter by
     * switching on pageFrom.
     */
    public static void startSelfForResult(Activity activity, ArrayList<PostResource> resources,
                                          int position, String pageFrom, String userId,
                                          int videoPlayedTime, SearchTopicInfo.TopicInfo topicInfo,
                                          boolean isEnd) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_VIDEO_PLAYED_TIME, videoPlayedTime);
        intent.putExtra(KEY_TOPIC_INFO, topicInfo);
        intent.putExtra(KEY_IS_END, isEnd);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Paged-list entry that passes a next cursor under KEY_PAGE_NEXT_CURSOR and no played time.
     */
    public static void startSelfForResult2(Activity activity, ArrayList<PostResource> resources,
                                           int position, String pageFrom, String userId, int nextCursor) {
        Intent intent = new Intent(activity, DetailPageActivity.class);
        FlowOpCache cache = FlowOpCache.Holder.INSTANCE;
        cache.resources.clear();
        cache.resources = new ArrayList<>(resources);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.putExtra(KEY_LIST_POSITION, position);
        intent.putExtra(KEY_HOME_FRAGMENT_TAB_ID, pageFrom);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_PAGE_NEXT_CURSOR, nextCursor);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The order of setup matters here. The presenter is built first because the adapter takes
     * presenter.getDataList(), and the presenter is given the layout manager before loadData, so
     * the first results can be paged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen on a black window background, so the player area fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.commonui_black);
        setContentView(R.layout.activity_detail_layout);

        pageFrom = getIntent().getStringExtra(KEY_PAGE_FROM);
        pushId = getIntent().getStringExtra(KEY_PUSH_ID);
        pushType = getIntent().getStringExtra(KEY_PUSH_TYPE);
        getIntent().getStringExtra(KEY_PUBLISH_ID);
        String userId = getIntent().getStringExtra(KEY_USER_ID);
        String searchText = getIntent().getStringExtra(KEY_SEARCH_TEXT);
        showTip = getIntent().getStringExtra(KEY_SHOW_TIP);
        isSingle = getIntent().getBooleanExtra(KEY_IS_SINGLE, false);
        SearchTopicInfo.TopicInfo topicInfo =
                getIntent().getParcelableExtra(KEY_TOPIC_INFO);
        // Topic entries switch on pageFrom, so pageFrom must be non-null here, because switching
        // on a null String throws NullPointerException. Only "topic_detail" gets the topic
        // presenter; every other page gets the list presenter.
        if (topicInfo != null) {
            switch (pageFrom) {
                case "topic_detail":
                    presenter = new TopicPagePostPresenter(this, pageFrom, topicInfo);
                    break;
                default:
                    presenter = new DetailPageListPresenter(this, pageFrom);
                    break;
            }
        } else if (!TextUtils.isEmpty(searchText)) {
            presenter =
                    AppUtils.createDetailPresenter(this, pageFrom, searchText, isSingle);
        } else {
            presenter = AppUtils.createDetailPresenter(this, pageFrom, userId, isSingle);
        }
        // Lets the presenter read the extras it needs itself, such as list position, played time,
        // cursor or refresh count.
        presenter.handleIntent(getIntent());

        // init must come first, because getActivity() a few lines below returns what init stored.
        rewardHelper = new RewardHelper();
        rewardHelper.init(this);
        rewardHelper.pageFrom = pageFrom;

        // Daily reset. The time saved by onDestroy under key_view_status_time is compared with
        // now, and on a different day the browse counter is set to 0 and the manager's tasks are
        // reset, e.g. last saved yesterday evening and opened today gives 0.
        long timeMillis = System.currentTimeMillis();
        boolean isSameDay2 = TimeUtil.isSameDay(timeMillis, Long.valueOf(
                HomePrefs.Holder.INSTANCE.prefs.sharedPreferences.getLong("key_view_status_time", 0L)));
        if (!isSameDay2) {
            // 如果上一次时间和当前时间不是同一天就重置次数为0
            SharedPreferences.Editor editor = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences.edit();
            editor.putInt("key_browse_status", 0);
            editor.apply();
            // 重置任务
            RaldadorManager.getInstance().resetTasks();
        }
        // add lifecycle observer
        getLifecycle().addObserver(presenter);
        // Without an activity none of the reward views are looked up, and the later code that
        // reads them has to cope with null.
        Activity activity = rewardHelper.getActivity();
        if (activity != null) {
            rewardHelper.dragLayout = activity.findViewById(R.id.drag_layout);
            // Dragging saves the overlay's position, and resetViewLocation below restores the
            // saved position on the next launch.
            rewardHelper.dragLayout.setMOnSaveListener(() -> rewardHelper.saveLocation());
            rewardHelper.dragLayout.setOnClickListener(v -> rewardHelper.onLayoutClick(activity, v));
            rewardHelper.rewardRaldadorView = activity.findViewById(R.id.reward_raldador);
            rewardHelper.rewardVideoView = activity.findViewById(R.id.reward_video);
            rewardHelper.countDownLayout = activity.findViewById(R.id.count_down_layout);
            rewardHelper.gifCircleView = activity.findViewById(R.id.gif_cicle_view);
            rewardHelper.videoRewardCountDown = activity.findViewById(R.id.video_reward_count_down);
            rewardHelper.incentiveVideoView = activity.findViewById(R.id.incentive_video);
            rewardHelper.dragLayout.resetViewLocation(ViewLocationHolder.getSavedLocation());
            rewardHelper.animationView = activity.findViewById(R.id.animation_view);
            rewardHelper.largeAnimationView = activity.findViewById(R.id.animation_large_view);
        }
        countDownView = findViewById(R.id.count_down_view);
        // The countdown view is visible when any one of the four manager flags is on and gone
        // otherwise; onResume may still hide it again depending on pageFrom.
        if (RaldadorManager.getInstance().isCountDownEnabled()) {
            countDownView.setVisibility(View.VISIBLE);
        } else if (RaldadorManager.getInstance().isEntryEnabled()) {
            countDownView.setVisibility(View.VISIBLE);
        } else if (RaldadorManager.getInstance().isPlayEnabled()) {
            countDownView.setVisibility(View.VISIBLE);
        } else if (RaldadorManager.getInstance().isShareEnabled()) {
            countDownView.setVisibility(View.VISIBLE);
        } else {
            countDownView.setVisibility(View.GONE);
        }

        // The seconds remaining at click time are passed to the dialog. The countdown is paused on
        // every click, even when the dialog is already up, and the dismiss listener resumes it and
        // drops the dialog reference.
        countDownView.setOnClickListener(v -> {
            AppUtils.reportDetailClick(pageFrom, "coin", getCurrentItem());
            int countdownTime = countDownView.getCountdownTime();
            if (raldadorDialog == null || !raldadorDialog.isShowing()) {
                if (raldadorDialog == null) {
                    raldadorDialog = new RaldadorDetailDialog(this, countdownTime);
                }
                raldadorDialog.setCanceledOnTouchOutside(true);
                raldadorDialog.show();
                raldadorDialog.setOnDismissListener(continueRun -> {
                    if (countDownView != null) {
                        countDownView.resume();
                    }
                    raldadorDialog = null;
                });
            }
            if (countDownView != null) {
                countDownView.pause();
            }
        });

        raldadorView = findViewById(R.id.get_raldador_view);
        raldadorNumberView = findViewById(R.id.read_raldador_number);
        // The label reads "+N", where N is the coin value of config item "38", or 0 when that item
        // is missing.
        if (RaldadorManager.getInstance().isRewardEnabled()) {
            ConfigItem pushItem = RaldadorManager.getInstance().getConfigItem("38");
            raldadorNumberView
                    .setText(LogUtil.newBuilder("+").append(pushItem != null ? pushItem.coin : 0L).toString());
        }
        // Tapping the gift reports the click and then tries to claim the gift, which only sends a
        // request when the reward feature is enabled.
        raldadorView.setOnClickListener(v -> {
            AppUtils.reportDetailClick(pageFrom, "gift", getCurrentItem());
            claimGiftCoin();
        });
        likeGuideView = findViewById(R.id.guide_like_view);
        titleBar = findViewById(R.id.nav_title_bar);
        titleBar.setOnBackClick(v -> onBackPressed());
        errorBlankView = findViewById(R.id.error_blank_view);
        recyclerView = findViewById(R.id.recyclerView);
        // The custom vertical manager drives paging, and PagerScrollListener gets its page-change
        // callbacks.
        layoutManager = new VerticalPagerLayoutManager(this, RecyclerView.VERTICAL);
        layoutManager.setScrollListener(new PagerScrollListener(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadMoreRefreshEnabled(true);
        // Newly inserted items animate in over 500 ms.
        recyclerView.getItemAnimator().setAddDuration(500);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreRefreshEnabled(true);
        dataHolder.pageFrom = pageFrom;
        adapter = new PostAdapter(presenter.getDataList(), pageFrom, dataHolder);
        recyclerView.setAdapter(adapter);
        recyclerView.setCheckLoadMoreInAllState(true);
        // Load-more is turned off for single-post launches and for the "push" and "message_center"
        // sources.
        if (isSingle || TextUtils.equals(pageFrom, "push")
                || TextUtils.equals(pageFrom, "message_center")) {
            recyclerView.setLoadMoreRefreshEnabled(false);
        }
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        presenter.setLayoutManager(layoutManager);
        // The "more" button is added to the title bar's right-hand area. A tap acts on the first
        // visible item, and only a DetailViewHolder gets a DeletePostHandler and the menu; any
        // other holder type ignores the tap.
        ViewGroup viewGroup = findViewById(R.id.nav_right_items);
        View view =
                LayoutInflater.from(this).inflate(R.layout.activity_detail_page_nav_more_layout, null);
        ImageView imageView = view.findViewById(R.id.more);
        imageView.setOnClickListener(v -> {
            VerticalPagerLayoutManager manager =
                    (VerticalPagerLayoutManager) recyclerView.getLayoutManager();
            View child = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
            if (child != null
                    && recyclerView.getChildViewHolder(child) instanceof DetailViewHolder) {
                DetailViewHolder viewHolder = (DetailViewHolder) recyclerView.getChildViewHolder(child);
                viewHolder.deleteHandler = new DeletePostHandler(DetailPageActivity.this);
                viewHolder.showMoreMenu(pageFrom, "detail_more_share");
            }
        });
        viewGroup.addView(view);
        // The first load starts only after the adapter and layout manager are attached, so results
        // can be shown straight away.
        presenter.loadData();
        // Registered only for "trending", and removed in onDestroy so the registry drops its
        // reference to this activity.
        if (TextUtils.equals(pageFrom, "trending")) {
            trendingListener = new TrendingListener(this);
            DownloadListenerRegistry.getInstance().addListener(trendingListener);
        }

        showSwipeGuide();
        // One second after creation, a tip is shown on the first post. The target is position 0,
        // or position 1 when the first cached resource has kind "advert", e.g. an advert then a
        // post targets 1. The tip only appears if that holder is a DetailViewHolder with an
        // actionHolder.
        if (!TextUtils.isEmpty(showTip)) {
            recyclerView.postDelayed(() -> {
                if (layoutManager != null) {
                    int curPosition = 0;
                    ArrayList<PostResource> list_ = FlowOpCache.Holder.INSTANCE.resources;
                    if (list_ != null && list_.size() > 0) {
                        if ("advert".equals(list_.get(0).getKind())) {
                            curPosition = 1;
                        }
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(curPosition);
                        if (holder instanceof DetailViewHolder) {
                            // The share tip is told whether the post's resource id is permitted,
                            // while the download tip takes no argument; any other showTip value
                            // shows nothing.
                            if (TextUtils.equals(showTip, "action_share_tip")) {
                                if (((DetailViewHolder) holder).actionHolder == null) return;
                                ((DetailViewHolder) holder).actionHolder
                                        .showSharePopTip(
                                                PostPermissionHelper.Holder.INSTANCE
                                                        .isPermitted(((DetailViewHolder) holder).resourceId));
                            } else if (TextUtils.equals(showTip, "action_download_tip")) {
                                if (((DetailViewHolder) holder).actionHolder == null) return;
                                ((DetailViewHolder) holder).actionHolder.showDownloadTip();
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Returns early while the swipe guide is visible or when rewardHelper says no guide may show.
     * Only guide step 1 opens the circle dialog, and confirming it moves the step to 2, so the
     * coin animation plays at most once per step change.
     */
    public final void showSwipeGuide() {
        if ((guideView != null && guideView.getVisibility() == View.VISIBLE) || !rewardHelper.canShowGuide()) {
            return;
        } else if (GuideManager.getInstance().getStep() == 1) {
            VideoCircleGuideDialog.Companion.show(this, () -> {
                GuideManager.getInstance().setStep(2);
                // The icon is made visible before post, so it is laid out and its window location
                // is valid when the runnable reads it.
                ImageView iv = findViewById(R.id.iv_coin_guide);
                iv.setVisibility(View.VISIBLE);
                // With no reward circle there is no target, so the icon stays visible at its
                // layout position and no animation runs.
                VideoRewardCircleView reward = rewardHelper.videoRewardCountDown;
                if (reward == null) {
                    return;
                }
                iv.post(() -> {
                    int[] locIv = new int[2];
                    iv.getLocationInWindow(locIv);
                    int[] locReward = new int[2];
                    reward.getLocationInWindow(locReward);
                    //x轴移动距离
                    ObjectAnimator moveIvX = ObjectAnimator.ofFloat(
                            iv, "x", locIv[0], locReward[0] - reward.getWidth() / 2);
                    //y轴移动距离
                    ObjectAnimator moveIvY = ObjectAnimator.ofFloat(
                            iv, "y", locIv[1], locReward[1] - reward.getHeight() / 2);
                    //放大缩小动画
                    ObjectAnimator scaleIvX = ObjectAnimator.ofFloat(
                            iv, "scaleX", 1f, 0.5f);
                    ObjectAnimator scaleIvY = ObjectAnimator.ofFloat(
                            iv, "scaleY", 1f, 0.5f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            moveIvX, moveIvY,
                            scaleIvX, scaleIvY
                    );
                    animatorSet.setDuration(1000);
                    animatorSet.start();
                    // The listener is given the icon, so it has a handle on the moved view once
                    // the animation ends.
                    animatorSet.addListener(new GuideAnimationListener(this, iv));
                });
            });
        }
    }

    @Override
    public void addLifecycleObserver(UiBaseNetDataFetcher upNetDataRefresh) {
        getLifecycle().addObserver(upNetDataRefresh);
    }

    @Override
    public void showErrorBlankView() {
        AppUtils.updateBlankView(errorBlankView, true, true, v -> {
            presenter.retry();
        });
    }

    @Override
    public void dismissErrorBlankView() {
        errorBlankView.setVisibility(View.GONE);
    }

    @Override
    public void adapterUpdateData(List<DetailPageItem> dataList) {
        if (dataList == null) {
            ToastUtils
                    .showToast(getContext(), getString(R.string.post_is_delete), 0, 0);
            return;
        }
        adapter.updateData(dataList);
    }

    @Override
    public void adapterInsertData(int position, PostResource item) {
        adapter.insertData(position, item);
    }

    @Override
    public void setStartResult(int resultCode, Intent intent) {
        int offset = intent.getIntExtra(KEY_RESULT_CURRENT_POSITION, 0) + resultOffset;
        intent.putExtra(KEY_RESULT_CURRENT_POSITION, offset);
        setResult(resultCode, intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public NavigationTitleBar getNavigationTitleBar() {
        return titleBar;
    }

    @Override
    public void onDestroy() {
        if (countDownView != null && countDownView.getVisibility() == View.VISIBLE) {
            pauseCountDown(true);
        }
        // Unsubscribes the helper's pending subscription if it is still active, so it cannot reach
        // the helper after teardown.
        Subscription subscription = rewardHelper.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            rewardHelper.subscription.unsubscribe();
        }
        View rewardCountDown = rewardHelper.videoRewardCountDown;
        if (rewardCountDown != null && rewardCountDown.getVisibility() == View.VISIBLE) {
            rewardHelper.releaseVideoReward();
        }
        // The shared reward state is stopped only if it was started, so a second stop is never
        // issued.
        if (RewardState.getInstance().isStarted) {
            RewardState.getInstance().stop();
        }
        resultOffset = 0;
        long time = System.currentTimeMillis();
        HomePrefs.Holder.INSTANCE.saveViewStatusTime(time);
        if (trendingListener != null) {
            DownloadListenerRegistry.getInstance().removeListener(trendingListener);
        }
        // Clears the shared CacheHolder infos, so data cached for this screen is not left in the
        // singleton after it closes.
        CacheHolder.Holder.INSTANCE.infos.clear();
        if (raldadorAnimator != null) {
            if (raldadorAnimator.flyAnimator != null && raldadorAnimator.flyAnimator.isRunning()) {
                raldadorAnimator.flyAnimator.cancel();
            }
            if (raldadorAnimator.scaleAnimator != null && raldadorAnimator.scaleAnimator.isRunning()) {
                raldadorAnimator.scaleAnimator.cancel();
            }
        }
        if (handledIds != null) {
            handledIds.clear();
        }
        // Stops the cross-day timer, so it does not keep firing after the activity is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.stop();
        }
        // Releases the adapter's player, if it has one, before super.onDestroy.
        if (adapter != null) {
            VideoPlayer player = adapter.player;
            if (player != null) {
                player.release();
            }
        }
        super.onDestroy();
    }

    /**
     * Sends a type "38" request for the current push id, but only while rewards are enabled. A
     * null result does nothing and a failure shows a toast. A success hides the gift button, drops
     * the animator and records the id, so onResume will not offer the gift again.
     */
    private void claimGiftCoin() {
        RaldadorManager manager = RaldadorManager.getInstance();
        String id = pushId;
        ResultCallback callback = result -> {
            if (result != null) {
                Context context = StatusApplication.appContext;
                if (result.isSuccess) {
                    String value = LogUtil.newBuilder("+").append(result.coinCount).toString();
                    // The reward toast and the success report wait one second after the result.
                    TaskExecutor.mainHandler.postDelayed(() -> {
                        CoinShareHelper.showRewardToast(context,
                                context.getResources().getString(R.string.read_push_status), value);
                        CoinRewardTracker.reportClaimSuccess();
                    }, 1000);

                    raldadorView.setVisibility(View.GONE);
                    raldadorNumberView.setVisibility(View.GONE);
                    // Dropping the animator means a start that is still posted in onResume sees
                    // null and does nothing.
                    raldadorAnimator = null;
                    if (handledIds == null) {
                        handledIds = new HashSet<>();
                    }
                    handledIds.add(pushId);
                } else {
                    ToastUtils.showToast(context);
                }
            }
        };
        if (manager.isRewardEnabled()) {
            VcoinRequest request = new VcoinRequest();
            request.pushId = id;
            manager.requester.request("38", request, new CoinRewardCallback(manager, callback));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownView != null && countDownView.getVisibility() == View.VISIBLE) {
            countDownView.pause();
            pauseCountDown(false);
        }
        if (rewardHelper != null) {
            rewardHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video-tab guide flag is set to 1 only when it is still 0 and VideoRewardPrefs is
        // disabled.
        boolean isGuide = BroadcastReporter.getVideoTabGuidePrefs().getInt("video_tab_guide",
                0) == 0 && !VideoRewardPrefs.getInstance().getEnabled();
        if (isGuide) {
            SharedPreferences.Editor editor = BroadcastReporter.getVideoTabGuidePrefs().edit();
            editor.putInt("video_tab_guide", 1);
            editor.apply();
        }
        // A fresh helper on each resume means the current type, remaining time and targets are
        // read anew every time.
        rewardConfig = new CoinTimeHelper();
        boolean isPushRead = false;
        // For push entries the gift button replaces the countdown. With no configured push types,
        // only "600" and "603" count as read-type pushes; otherwise the current type is matched
        // against the configured list.
        if (TextUtils.equals("push", pageFrom)) {
            if (handledIds == null) {
                handledIds = new HashSet<>();
            }

            PushConfig pushConfig = AppConfig.getInstance().pushConfig;
            String curPushType = pushType;
            List<String> pushTypes =
                    pushConfig.pushTypes;
            if (pushTypes == null || pushTypes.size() == 0) {
                // 默认
                if (TextUtils.equals(curPushType, "600") || TextUtils.equals(curPushType, "603")) {
                    isPushRead = true;
                }
            } else {
                // The loop variable shadows the pushType field; the comparison uses curPushType,
                // which was copied from the field beforehand.
                for (String pushType : pushTypes) {
                    if (TextUtils.equals(pushType, curPushType)) {
                        isPushRead = true;
                        break;
                    }
                }
            }

            // The gift appears only for a non-read-type push, an id not yet claimed here, and
            // rewards enabled.
            if (!isPushRead && !handledIds.contains(pushId) && RaldadorManager.getInstance().isRewardEnabled()) {
                raldadorView.setVisibility(View.VISIBLE);
                raldadorNumberView.setVisibility(View.VISIBLE);
                raldadorAnimator = new VcoinGuideAnimator();
                raldadorAnimator.targetView = raldadorView;
                // Starting the animator is posted so it runs after raldadorView has been laid out.
                // The null check covers a claim that finished in between.
                raldadorView.post(() -> {
                    if (raldadorAnimator != null) {
                        raldadorAnimator.start(raldadorView);
                    }
                });
            }
            // The countdown is hidden for every push entry, whether or not the gift button is
            // shown.
            countDownView.setVisibility(View.GONE);
        } else if (TextUtils.equals(pageFrom, "personal_center") || TextUtils
                .equals(pageFrom, "personal_center_post") || TextUtils
                .equals(pageFrom, "message_center")) {
            // 个人页面不出现倒计时
            countDownView.setVisibility(View.GONE);
        } else {
            // A null type means there is no task to count, so the seconds are saved, the view
            // released, the helper refreshed and the swipe guide offered.
            String currentType = rewardConfig.getCurrentType();
            if (currentType == null) {
                pauseCountDown(true);
                rewardHelper.refreshState();
                showSwipeGuide();
                return;
            }

            // Once the reward state is finished, every type other than "28" stops in the same way
            // as a null type.
            if (RewardState.getInstance().isFinished && !TextUtils
                    .equals(currentType, "28")) {
                pauseCountDown(true);
                rewardHelper.refreshState();
                showSwipeGuide();
                return;
            }

            // The cross-day timer only starts when the helper reports cross-day info, ticking with
            // 1000.
            if (rewardConfig.getCrossDayInfo() != null) {
                crossDayTime = TimeUtil.getCrossDayTime();
                String valueString =
                        "cross day time = " + ((crossDayTime - System.currentTimeMillis()) / 1000)
                                + "seconds";
                countDownTimer.start(1000, true);
            }
            countDownView.setRemainTime(rewardConfig.getRemainTime());

            // 读取时间
            int time = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences
                    .getInt("key_countdown_view_status_time", 60);
            countDownView.setRemainingTime(time);
            countDownView.setCurrentProgress((60 - time) * 6);
            countDownView.startCountDown();

            // A start toast shows on the first detail visit ever, when the stored time is 0, or on
            // the first visit of a new day. Its total is coin*times of item "28" when countdown is
            // enabled, plus coins A, B and C while the reward is unfinished, e.g. 10*6 + 5 + 5 + 5
            // = 75.
            long enterTime = System.currentTimeMillis();
            long lastTime = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences
                    .getLong("key_enter_detail_page_time", 0L);
            if (lastTime == 0) {
                SharedPreferences.Editor editor = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences.edit();
                editor.putLong("key_enter_detail_page_time", enterTime);
                editor.apply();
                int startCoin = 0;
                if (RaldadorManager.getInstance().isCountDownEnabled()) {
                    ConfigItem configItem = RaldadorManager.getInstance().getConfigItem("28");
                    if (configItem != null) {
                        startCoin += configItem.coin * configItem.times;
                    }
                }
                if (!RewardState.getInstance().isFinished) {
                    startCoin += RaldadorManager.getInstance().getCoinA();
                    startCoin += RaldadorManager.getInstance().getCoinC();
                    startCoin += RaldadorManager.getInstance().getCoinB();
                }
                AppUtils
                        .showDelayedSpannableToast(this, countDownView, getResources().getString(R.string.keep_get_coin),
                                startCoin, 1);

            } else {
                // On a later visit the same day nothing is shown and the stored time is left as it
                // is.
                boolean isTheSameDay = TimeUtil.isSameDay(lastTime, enterTime);
                if (!isTheSameDay) {
                    SharedPreferences.Editor editor = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences.edit();
                    editor.putLong("key_enter_detail_page_time", enterTime);
                    editor.apply();
                    int startCoin2 = 0;
                    if (RaldadorManager.getInstance().isCountDownEnabled()) {
                        ConfigItem configItem2 = RaldadorManager.getInstance().getConfigItem("28");
                        if (configItem2 != null) {
                            startCoin2 += configItem2.coin * configItem2.times;
                        }
                    }
                    if (!RewardState.getInstance().isFinished) {
                        startCoin2 += RaldadorManager.getInstance().getCoinA();
                        startCoin2 += RaldadorManager.getInstance().getCoinC();
                        startCoin2 += RaldadorManager.getInstance().getCoinB();
                    }

                    AppUtils
                            .showDelayedSpannableToast(this, countDownView, getResources().getString(R.string.keep_get_coin),
                                    startCoin2, 1);
                }
            }

            // Runs at the end of each countdown cycle. For types other than "28", the browse count
            // goes up by one and a claim happens at cumulative thresholds. Type "34" claims at its
            // target; "35" claims at its target plus the limit of "34", e.g. 5 + 3 = 8; "36" adds
            // the limit of "35" as well. Otherwise the countdown restarts.
            countDownView.setCountDownListener(() -> {
                String curCoinType = rewardConfig.getCurrentType();
                if (curCoinType != null && !TextUtils.equals(curCoinType, "28")) {
                    HomePrefs homePrefs = HomePrefs.Holder.INSTANCE;
                    // The counter is written before the checks, so claimCoin's
                    // decrementBrowseStatus can undo this step when a claim fails.
                    int browseStatus = homePrefs.prefs.sharedPreferences.getInt("key_browse_status", 0) + 1;
                    LogUtil.putInt(homePrefs.prefs.sharedPreferences, "key_browse_status", browseStatus);
                    countDownView.setRemainTime(rewardConfig.getRemainTime());
                    String logContent = "BrowseStatusTimes = " + HomePrefs.Holder.INSTANCE.getBrowseStatus();
                    if (TextUtils.equals("34", curCoinType)
                            && HomePrefs.Holder.INSTANCE.getBrowseStatus() == rewardConfig.getTargetCount(curCoinType)) {
                        claimCoin(curCoinType);
                        return;
                    }
                    if (TextUtils.equals("35", curCoinType)) {
                        String logContent2 = LogUtil.newBuilder("BrowseStatusTimes:")
                                .append(HomePrefs.Holder.INSTANCE.getBrowseStatus()).toString();
                        ConfigItem item34 = RaldadorManager.getInstance().getConfigItem("34");
                        if (HomePrefs.Holder.INSTANCE.getBrowseStatus()
                                == rewardConfig.getTargetCount(curCoinType) + item34.limit) {
                            claimCoin(curCoinType);
                            return;
                        }
                    }
                    if (TextUtils.equals("36", curCoinType)) {
                        ConfigItem item34 = RaldadorManager.getInstance().getConfigItem("34");
                        ConfigItem item35 = RaldadorManager.getInstance().getConfigItem("35");
                        if (HomePrefs.Holder.INSTANCE.getBrowseStatus()
                                == rewardConfig.getTargetCount(curCoinType) + item34.limit + item35.limit) {
                            claimCoin(curCoinType);
                            return;
                        }
                    }
                    countDownView.repeatStartCountDown();
                } else {
                    // Type "28", or a null type, claims on every finished cycle; claimCoin skips
                    // the browse rollback for both.
                    claimCoin(curCoinType);
                }
            });
        }
    }

    /**
     * When offline, a toast is shown, the browse increment for non-"28" types is undone and the
     * remaining time is refreshed; the countdown is not restarted here.
     */
    public final void claimCoin(String typeTag) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this);
            if (typeTag != null && !TextUtils.equals(typeTag, "28")) {
                HomePrefs.Holder.INSTANCE.decrementBrowseStatus();
            }
            countDownView.setRemainTime(rewardConfig.getRemainTime());
            return;
        }

        // On success, "28" adds one to the stored countdown times and the view marks the task
        // done. An unfinished result restarts the countdown. A finished "28" with the global
        // reward state finished, or a finished "36", shows the last step and releases the view
        // after 2 s. Any other finished type restarts and refreshes the remaining time after 2 s.
        RaldadorManager.getInstance().claimCoin(typeTag, result -> {
            if (result != null) {
                if (result.isSuccess) {
                    // 完成任务记录
                    if (TextUtils.equals(typeTag, "28")) {
                        int countTimes = HomePrefs.Holder.INSTANCE.prefs.sharedPreferences
                                .getInt("key_countdown_times", 0) + 1;
                        HomePrefs.Holder.INSTANCE.saveCountdownTimes(countTimes);
                    }

                    // 标示当前任务完成
                    countDownView.setRaldaDorDone(true, rewardConfig.getTypeLabel(typeTag));
                    if (!result.isFinished) {
                        countDownView.repeatStartCountDown();
                        AppUtils.showDelayedSpannableToast(this, countDownView,
                                getResources()
                                        .getString(R.string.great_coin_continue), result.coinCount,
                                2);
                    } else {
                        if (TextUtils.equals(typeTag, "28") && RewardState.getInstance()
                                .isFinished) {
                            countDownView.showLastStep();
                            TaskExecutor.mainHandler
                                    .postDelayed(() -> pauseCountDown(true), 2000);

                            rewardHelper.refreshState();
                            showSwipeGuide();
                        } else if (TextUtils.equals(typeTag, "36")) {
                            countDownView.showLastStep();
                            TaskExecutor.mainHandler
                                    .postDelayed(() -> pauseCountDown(true), 2000);
                        } else {
                            countDownView.repeatStartCountDown();
                            TaskExecutor.mainHandler.postDelayed(
                                    () -> countDownView.setRemainTime(rewardConfig.getRemainTime()),
                                    2000);
                        }
                        AppUtils.showDelayedSpannableToast(this, countDownView,
                                getResources()
                                        .getString(R.string.great_coin_continue), result.coinCount,
                                2);
                    }
                } else {
                    // A rejected claim rolls back the browse count, saves the seconds without
                    // releasing the view and shows a toast; a null result below takes the same
                    // path.
                    if (typeTag != null && !TextUtils.equals(typeTag, "28")) {
                        HomePrefs.Holder.INSTANCE.decrementBrowseStatus();
                    }
                    pauseCountDown(false);
                    countDownView.setRemainTime(rewardConfig.getRemainTime());
                    ToastUtils.showToast(getContext());
                }
            } else {
                if (typeTag != null && !TextUtils.equals(typeTag, "28")) {
                    HomePrefs.Holder.INSTANCE.decrementBrowseStatus();
                }
                pauseCountDown(false);
                countDownView.setRemainTime(rewardConfig.getRemainTime());
                ToastUtils.showToast(getContext());
            }
        });
    }

    /**
     * Saves the remaining seconds for the next onResume, storing 60 when the value is 0 or less,
     * so a finished cycle starts in full. The view is released only when the flag is true.
     */
    public final void pauseCountDown(boolean isCancelTimeMessage) {
        int time = countDownView.getCountdownTime();
        LogUtil.logValue("onPause : ", time);
        HomePrefs homePrefs = HomePrefs.Holder.INSTANCE;
        LogUtil.putInt(homePrefs.prefs.sharedPreferences, "key_countdown_view_status_time",
                time > 0 ? time : 60);
        if (isCancelTimeMessage) {
            countDownView.release();
        }
    }

    /**
     * Uses the first visible position; returns null when the manager or adapter is missing or when
     * that item is not a PostItem.
     */
    public final PostItem getCurrentItem() {
        PostItem currentItem = null;
        if (layoutManager == null) {
            return null;
        } else if (adapter == null) {
            return null;
        }

        int position = layoutManager.findFirstVisibleItemPosition();
        DetailPageItem item = adapter.getItem(position);
        if (item instanceof PostItem) {
            currentItem = (PostItem) item;
        }
        return currentItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 || requestCode == 64207) {
            if (adapter != null) {
                DetailPageItem t = adapter.getItem(currentPosition);
                if (t instanceof PostItem) {
                    String resId = ((PostItem) t).resourceId;
                    if ((!PostPermissionHelper.Holder.INSTANCE.isPermitted(resId)
                            || !PostPermissionHelper.Holder.INSTANCE.isEnabled())
                            && !RewardAdDialogFragment.canShowRewardDialog(this)) {
                        ShareStats.Holder.INSTANCE.tracker.report();
                    }
                } else {
                    if (!RewardAdDialogFragment.canShowRewardDialog(this)) {
                        ShareStats.Holder.INSTANCE.tracker.report();
                    }
                }
            } else {
                if (!RewardAdDialogFragment.canShowRewardDialog(this)) {
                    ShareStats.Holder.INSTANCE.tracker.report();
                }
            }
            ShareManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void showGuideView(boolean bLike) {
        if (bLike) {
            int screenH = getResources().getDisplayMetrics().heightPixels;
            int offset = screenH / 2 - AppUtils.dp(60.0F);// 调整位置
            GuidePopup popup = new GuidePopup(this);
            popup.showAsDropDown(likeGuideView, 0, offset);
        } else {
            if (guideViewStub == null) {
                guideViewStub = findViewById(R.id.guide_view_stub);
                // A ViewStub can be inflated only once, so the stub reference is kept and
                // guideView is reused on later calls.
                guideView = guideViewStub.inflate();
            }
            guideView.setVisibility(View.VISIBLE);
            TextView textView = guideView.findViewById(R.id.tv_desc);
            // 设置资源
            textView.setText(R.string.detail_guide_swipe_desc);
            LottieAnimationView lottieView = guideView.findViewById(R.id.lottie_view);
            lottieView.setAnimation(StatusApplication.appContext.getString(R.string.lottie_detail_guide_slide_json));
            lottieView.setImageAssetsFolder(StatusApplication.appContext.getString(R.string.lottie_detail_guide_slide_images));
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.playAnimation();

            guideView.setOnClickListener(v -> {
                guideView.setVisibility(View.GONE);
                lottieView.cancelAnimation();
                showSwipeGuide();
            });
        }
    }
}
