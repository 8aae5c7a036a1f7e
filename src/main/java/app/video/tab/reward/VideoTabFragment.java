/*
 * Runs a vertically paged video feed tab with a draggable coin reward widget, whose countdown
 * circle and gift icon lead to reward requests. onCreateView inflates the layout and builds the
 * presenter. The wiring happens in onVisibleToUser when its flag is true: it looks up views, sets
 * up the recycler, refresh and share controls, starts the countdown paused, subscribes to the
 * reward event bus and asks the presenter to refresh. When a countdown completes, a browse counter
 * kept in VideoRewardHelper's prefs decides between the gift animation and a coin request.
 * requestReward then reshapes the widget from the result, and static accessors let the listener
 * classes reach the fragment's views and state.
 */
package app.video.tab.reward;

import analytics.AppUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adsdk.config.AdPosId;
import app.adsdk.config.CacheStatus;
import app.share.ads.AdReportUtils;
import app.widget.toast.ToastUtils;
import app.network.NetworkUtils;
import app.base.common.util.thread.TaskExecutor;
import app.basic.common.util.time.DateUtils;
import app.ad.bean.AdConfigCache;
import app.ad.cache.AdPosCacheMgr;
import app.ad.task.AdPluginTask;
import app.clip.core.config.AppConfig;
import app.clip.core.data.model.FeedItem;
import core.app.feature.detail.item.PostItem;
import app.clip.core.data.share.ShareViewHolder;
import app.dorveria.UrlRouter;
import app.feed.adapter.PageContainerFragment;
import app.feed.adapter.PageFragment;
import app.magic.report.BroadcastReporter;
import app.report.util.ReportUtils;
import app.clip.core.ui.videotab.adapter.VideoTabAdapter;
import app.clip.core.ui.videotab.anim.RewardIconAnimation;
import app.clip.core.ui.videotab.config.PageConfig;
import app.clip.core.ui.videotab.contract.RewardTask;
import app.clip.core.ui.videotab.guide.CoinGuideHelper;
import app.clip.core.ui.videotab.holder.VideoTabItemHolder;
import app.clip.core.ui.videotab.reward.RewardEventBus;
import app.clip.core.ui.videotab.reward.RewardModel;
import app.video.reward.VideoDragConfig;
import app.clip.core.ui.videotab.reward.VideoRewardHelper;
import app.lib.common.android.util.UiUtils;
import common.log.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.airbnb.lottie.LottieAnimationView;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;
import com.xl.basic.xlui.widget.ErrorBlankView;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.brinelin.clipstatusvideo.ui.widget.DraggableLayout;
import com.brinelin.clipstatusvideo.ui.widget.VideoRewardCircleView;
import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;
import com.xl.basic.xlui.widget.NavigationTitleBar;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * rewardMode is 0 for the coin circle and 1 for the gift icon. The drag layout click sets it from
 * the gift icon's visibility, and the countdown listener sets it to 1 when the browse counter hits
 * a gift slot.
 */
public class VideoTabFragment extends PageContainerFragment implements RewardTask {
    /**
     * Static, so the latest value passed to setFrom is shared by every instance and is attached to
     * the click and exposure reports sent from here.
     */
    public static String from;
    /**
     * Set true in onDestroyView and cleared on each onCreateView. getCurrentViewHolder and
     * onRefreshDone check it so they do nothing once the view hierarchy is gone.
     */
    public boolean isDestroyed;
    /**
     * Holds elapsedRealtime from the latest visibility gain. onInvisibleToUser reports a tab
     * duration only while this is positive and then resets it to 0, so two hides in a row report
     * once.
     */
    public long startTime;
    public RefreshExRecyclerView recyclerView;
    public ErrorBlankView errorBlankView;
    public VideoTabPresenter presenter;
    public VerticalPagerLayoutManager layoutManager;
    public VideoTabAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built per instance; onVisibleToUser sets pageFrom to "video_tab" before handing it to the
     * adapter.
     */
    public PageConfig pageConfig = new PageConfig();
    public LottieAnimationView animationView;
    public LottieAnimationView largeAnimationView;
    public View incentiveVideoView;
    public View countDownLayout;
    public View mView;
    public TextView raldadorText;
    public VideoRewardCircleView rewardCircleView;
    public DraggableLayout dragLayout;
    public ImageView rewardVideoView;
    public ImageView gifCircleView;
    public int rewardMode;
    public VideoCircleGuideDialog guideDialog;
    /**
     * Stored through setSubscription and disposed in onDestroyView if it is still active.
     */
    public Disposable subscription;
    /**
     * Subscribed to RewardEventBus's subject in onVisibleToUser, with events delivered on the main
     * thread.
     */
    public Observer<RewardModel> rewardListener = new RewardResultObserver(this);
    /**
     * Read and written through the static getRewardModel and setRewardModel accessors.
     */
    public RewardModel rewardModel;

    public VideoTabFragment() {
        isDestroyed = false;
        rewardMode = 0;
    }

    /**
     * The container supplies no page fragment of its own.
     */
    @Override
    public PageFragment getPageFragment() {
        return null;
    }

    /**
     * Besides updating the shared static field, this sends a video_page_show report carrying the
     * same source value.
     */
    public void setFrom(String from1) {
        from = from1;
        ReportUtils.sendReport(ReportUtils.newReport("vclip_video", "video_page_show").put("from", from1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view. The presenter is created here so that it exists before onVisibleToUser calls
        // refresh on it.
        mView = inflater.inflate(R.layout.fragment_video_tab, container, false);
        presenter = new VideoTabPresenter(this, getContext());
        isDestroyed = false;
        return mView;
    }

    @Override
    public void onDestroyView() {
        // The flag is raised before disposing the subscription, so reward events or refresh
        // callbacks arriving during teardown are ignored.
        isDestroyed = true;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onVisibleToUser(boolean ff) {
        super.onVisibleToUser(ff);
        // The timer restarts on every visibility call, whatever the flag, and the page currently
        // on screen is told it is visible again.
        startTime = SystemClock.elapsedRealtime();
        RecyclerView.ViewHolder currentViewHolder = getCurrentViewHolder();
        if (currentViewHolder instanceof VideoTabItemHolder) {
            ((VideoTabItemHolder) currentViewHolder).onVisible();
        }
        // Everything in this block needs mView, so onCreateView must have run first. The block
        // runs on every call whose flag is true.
        if (ff) {
            dragLayout = (DraggableLayout) mView.findViewById(R.id.drag_layout);
            // When the user drops the widget, its position is saved into the VideoDragConfig
            // singleton, which resetViewLocation reads further down.
            dragLayout.setMOnSaveListener(() -> {
                DraggableLayout draggableLayout1 = dragLayout;
                VideoDragConfig.Companion nullInstance = VideoDragConfig.Companion;
                draggableLayout1.saveViewLocation(VideoDragConfig.getInstance());
            });
            // Without a network only a toast is shown. Otherwise the mode is taken from whether
            // the gift icon is currently visible: a visible gift means mode 1, anything else means
            // mode 0.
            dragLayout.setOnClickListener((view) -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNetworkError(context);
                } else {
                    if (incentiveVideoView.getVisibility() == View.VISIBLE) {
                        rewardMode = 1;
                    } else {
                        rewardMode = 0;
                    }
                    if (rewardMode == 0) {
                        BroadcastReporter.reportVideoPageClick(from, "coin");
                        // Mode 0 opens the coin page whose URL comes from AppConfig's coin config,
                        // with "?from=video_tab" appended.
                        String url = AppConfig.getInstance().coinConfig.mUrl;
                        // A null URL makes the Kotlin intrinsic throw
                        // UninitializedPropertyAccessException, so the click ends in an exception
                        // instead of opening a page.
                        if (url == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mUrl");
                            throw null;
                        }
                        UrlRouter.openUrlWithSource(getContext(), url + "?from=video_tab", "", "me_operation_site");
                    } else {
                        BroadcastReporter.reportVideoPageClick(from, "gift");
                        AdPosCacheMgr adPosCacheMgr = AdPosCacheMgr.instance;
                        // The rewarded video is shown only when the cached config for VIDEO_PAGE
                        // exists, its status is CacheSuccess, and it carries a plugin task.
                        AdConfigCache adConfigCacheState = AdPosCacheMgr.getInstance().peekAdConfig(AdPosId.VIDEO_PAGE);
                        if (adConfigCacheState == null || adConfigCacheState.status != CacheStatus.CacheSuccess || adConfigCacheState.pluginTask == null) {
                            // On any other cache state, an existing config has its status logged
                            // and its advert resource reported as not shown. The loading toast
                            // then appears, and loadRewardVideo preloads again so a later tap can
                            // find a ready ad.
                            if (adConfigCacheState != null) {
                                LogUtil.newBuilder("Cache Status:").append(adConfigCacheState.status).toString();
                                OldAdvertResource oldAdvertResource = adConfigCacheState.advertResource;
                                if (oldAdvertResource != null) {
                                    AdReportUtils.reportNotShow(oldAdvertResource, null);
                                }
                            }
                            ToastUtils.show(getContext(), getString(R.string.reward_video_loading), 0, 0);
                            loadRewardVideo();
                        } else {
                            LogUtil.newBuilder("Cache Status:").append(adConfigCacheState.status).toString();
                            AdPluginTask adPluginTask = adConfigCacheState.pluginTask;
                            if (adPluginTask != null) {
                                // Report parameters are built from the same cache state and
                                // attached before showing. RewardVideoListener receives the
                                // fragment and that cache state to handle the outcome.
                                adPluginTask.setReportParams(AdReportUtils.buildReportParams(adConfigCacheState));
                                adPluginTask.showRewardVideo(new RewardVideoListener(this, adConfigCacheState));
                            }
                        }
                    }
                }
            });
            raldadorText = (TextView) mView.findViewById(R.id.reward_raldador);
            rewardVideoView = (ImageView) mView.findViewById(R.id.reward_video);
            countDownLayout = mView.findViewById(R.id.count_down_layout);
            gifCircleView = (ImageView) mView.findViewById(R.id.gif_cicle_view);
            rewardCircleView = (VideoRewardCircleView) mView.findViewById(R.id.count_down_view);
            incentiveVideoView = mView.findViewById(R.id.incentive_video);
            // The back arrow is hidden on this tab's title bar.
            NavigationTitleBar navTitleBar = (NavigationTitleBar) mView.findViewById(R.id.nav_title_bar);
            navTitleBar.hiddenNavBackView();

            errorBlankView = (ErrorBlankView) mView.findViewById(R.id.error_blank_view);
            errorBlankView.init(getActivity(), R.layout.layout_error_video_view);
            recyclerView = (RefreshExRecyclerView) mView.findViewById(R.id.recycler_view);
            pageConfig.pageFrom = "video_tab";
            adapter = new VideoTabAdapter(pageConfig);
            // VideoPagerListener receives the pager's scroll callbacks, and VideoScrollListener is
            // added below as a plain RecyclerView scroll listener.
            layoutManager = new VerticalPagerLayoutManager(getContext(), 1);
            layoutManager.setScrollListener(new VideoPagerListener(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLoadMoreRefreshEnabled(true);
            // Newly inserted items fade in over 500 ms through the default item animator.
            recyclerView.getItemAnimator().setAddDuration(500);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLoadMoreRefreshEnabled(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setCheckLoadMoreInAllState(true);
            recyclerView.addOnScrollListener(new VideoScrollListener(this));

            swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            // A manual pull asks the presenter for a fresh load and reports it as "manual". The
            // spinner stays on until onRefreshDone clears it.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                presenter.refresh(true);
                BroadcastReporter.reportVideoPageRefresh(1, "manual");
                swipeRefreshLayout.setRefreshing(true);
            });

            ViewGroup nav_right_items = (ViewGroup) mView.findViewById(R.id.nav_right_items);
            // Inflated without a parent, so the view gets its layout params when it is added to
            // nav_right_items.
            final View more_view = LayoutInflater.from(getContext()).inflate(R.layout.activity_detail_page_nav_more_layout, null);
            ImageView more_view_icon = (ImageView) more_view.findViewById(R.id.more);
            more_view_icon.setOnClickListener((view) -> {
                // The first visible position identifies the current page. Sharing needs its holder
                // to be a ShareViewHolder. The click report also needs the presenter's list to
                // hold a PostItem at that index: with three items and position 3, the bounds check
                // yields null, so the share runs but nothing is reported.
                LinearLayoutManager mLayoutManager = (VerticalPagerLayoutManager) recyclerView.getLayoutManager();
                int position = mLayoutManager.findFirstVisibleItemPosition();
                View currentView = mLayoutManager.findViewByPosition(position);
                if (currentView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(currentView);
                    if (holder instanceof ShareViewHolder) {
                        ((ShareViewHolder) recyclerView.getChildViewHolder(currentView)).share("", "video_tab_more_share");
                        VideoTabPresenter presenter1 = presenter;
                        ArrayList<FeedItem> videolist = presenter1.videoList;
                        FeedItem item = (videolist == null || videolist.size() <= position || position < 0) ? null : presenter1.videoList.get(position);
                        if (item instanceof PostItem) {
                            AppUtils.reportDetailClick("video_tab", "more", (PostItem) item);
                            BroadcastReporter.reportVideoPageClick(from, "more");
                        }
                    }
                }
            });
            nav_right_items.addView(more_view);

            animationView = (LottieAnimationView) mView.findViewById(R.id.animation_view);
            largeAnimationView = (LottieAnimationView) mView.findViewById(R.id.animation_large_view);
            DraggableLayout draggableLayout2 = dragLayout;
            VideoDragConfig.Companion dragConfigInstance = VideoDragConfig.Companion;
            // Restores the widget to the position last saved through the save listener.
            draggableLayout2.resetViewLocation(VideoDragConfig.getInstance());
            VideoRewardHelper rewardCompanion = VideoRewardHelper.Companion;
            // When the helper's closed flag is set, the whole reward widget is hidden and no ad is
            // preloaded. Otherwise the widget is shown and the VIDEO_PAGE ad is preloaded.
            if (VideoRewardHelper.getMInstance().closed) {
                rewardCircleView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                dragLayout.setVisibility(View.GONE);
            } else {
                dragLayout.setVisibility(View.VISIBLE);
                loadRewardVideo();
                countDownLayout.setVisibility(View.VISIBLE);
                rewardCircleView.setVisibility(View.VISIBLE);
                if (UiUtils.isContextValid((Context) getActivity())) {
                    // The Glide load is skipped when the activity context is not valid, which
                    // leaves gifCircleView without its image.
                    Glide.with(getActivity()).load(Integer.valueOf(R.drawable.video_raldador_normal)).diskCacheStrategy(DiskCacheStrategy.ALL).into(gifCircleView);
                }
                VideoRewardHelper rewardCompanion1 = VideoRewardHelper.Companion;
                // The circle is loaded with the helper's timeoutSeconds at zero progress, then
                // started and paused at once. It shows its full time without ticking until it is
                // resumed.
                int i = VideoRewardHelper.getMInstance().timeoutSeconds;
                rewardCircleView.setRemainingTime(i);
                rewardCircleView.setCurrentProgress(0.0f);
                rewardCircleView.startCountDown();
                rewardCircleView.pause();
                // Fires when a countdown completes. It reports coin_circle_show, adds one to the
                // browse counter in the helper's prefs, and then reads the counter back to decide
                // between gift and coin.
                rewardCircleView.setCountDownListener(() -> {
                    ReportUtils.sendReport(ReportUtils.newReport("vclip_video", "coin_circle_show").put("from", from));
                    VideoRewardHelper helperCompanion = VideoRewardHelper.Companion;
                    VideoRewardHelper helper = VideoRewardHelper.getMInstance();
                    int browseCount = helper.prefs.getInt(helper.browseRewardKey, 0) + 1;
                    helper.prefs.putInt(helper.browseRewardKey, browseCount);
                    VideoRewardHelper helperCompanion1 = VideoRewardHelper.Companion;
                    VideoRewardHelper helper1 = VideoRewardHelper.getMInstance();
                    boolean shouldTriggerAnim;
                    // An interval of -1 disables the gift and 0 gives it on every completion. With
                    // startPosition 3 and interval 2, counts 3, 6 and 9 trigger it, while count 5
                    // gives (5 - 3) % 3 = 2 and falls to the coin path.
                    if (helper1.interval != -1) {
                        int count = helper1.prefs.getInt(helper1.browseRewardKey, 0);
                        if (helper1.interval != 0) {
                            LogUtil.newBuilder("\u8d77\u59cb\u4f4d\u7f6e+1\uff1a").append(helper1.startPosition)
                                    .append(", \u95f4\u9694\uff1a").append(helper1.interval).toString();
                            int startPosition = helper1.startPosition;
                            // the gift shows at the start position and then after every (interval + 1) counts
                            shouldTriggerAnim = count == startPosition
                                    || (count > startPosition && (count - startPosition) % (helper1.interval + 1) == 0);
                        } else {
                            shouldTriggerAnim = true;
                        }
                    } else {
                        shouldTriggerAnim = false;
                    }
                    // The gift path only sets the mode and plays the shrink; ScaleOutListener and
                    // ScaleInListener take over from there. The coin path shows the circle and
                    // requests a mode 0 reward straight away.
                    if (shouldTriggerAnim) {
                        rewardMode = 1;
                        // A pivot of 0.5 relative to itself scales about the view's own centre. The layout
                        // shrinks to nothing in 500 ms, and the grow-back animation is handed to
                        // the shrink's listener instead of being started here.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500L);
                        scaleAnimation.setRepeatCount(0);
                        scaleAnimation.setRepeatMode(Animation.RESTART);
                        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation1.setDuration(500L);
                        scaleAnimation1.setRepeatCount(0);
                        scaleAnimation1.setRepeatMode(Animation.RESTART);
                        scaleAnimation1.setAnimationListener(new ScaleInListener(this));
                        scaleAnimation.setAnimationListener(new ScaleOutListener(this, scaleAnimation1));
                        countDownLayout.startAnimation(scaleAnimation);
                    } else {
                        showCountDownLayout();
                        requestReward(0);
                    }
                });
                CoinGuideHelper guideCompanion = CoinGuideHelper.Companion;
                // Guide steps 2, 3 and 4 replay the large circle animation one second later, but
                // only when the stored guide time is not today.
                if (CoinGuideHelper.getInstance().getGuideStep() == 2 || CoinGuideHelper.getInstance().getGuideStep() == 3 || CoinGuideHelper.getInstance().getGuideStep() == 4) {
                    CoinGuideHelper guideCompanion1 = CoinGuideHelper.Companion;
                    if (!DateUtils.isSameDay(CoinGuideHelper.getInstance().getGuideTime(), System.currentTimeMillis())) {
                        rewardCircleView.postDelayed(() -> {
                            if (largeAnimationView != null) {
                                largeAnimationView.setVisibility(View.VISIBLE);
                                // Grows from 77% to full size over one second around the pivot
                                // values the view reports, while the Lottie asset loads and
                                // starts.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(0.77f, 1.0f, 0.77f, 1.0f, largeAnimationView.getPivotX(), largeAnimationView.getPivotY());
                                scaleAnimation.setDuration(1000L);
                                largeAnimationView.startAnimation(scaleAnimation);
                                largeAnimationView.setAnimation("lottie/circle_large/data.json");
                                largeAnimationView.setImageAssetsFolder("lottie/circle_large/images");
                                largeAnimationView.playAnimation();
                                // The ValueAnimator drives the Lottie progress from 0 to 1 over
                                // five seconds, replacing the animation's own pacing.
                                // LargeLottieListener handles its lifecycle events.
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                                valueAnimator.addUpdateListener((valueAnimator1) -> {
                                    largeAnimationView.setProgress((Float) valueAnimator1.getAnimatedValue());
                                });
                                valueAnimator.setDuration(5000L);
                                valueAnimator.start();
                                largeAnimationView.addAnimatorListener(new LargeLottieListener(this));
                            }
                            // Posted even when largeAnimationView is null, so the tip still
                            // appears next to the circle.
                            BroadcastReporter.postResourceTip(rewardCircleView, R.string.coin_get_after);
                        }, 1000L);
                    }
                }
            }

            // observeOn moves every reward event to the main thread, because rewardListener
            // touches views.
            RewardEventBus.Holder.INSTANCE.subject.observeOn(AndroidSchedulers.mainThread()).subscribe(rewardListener);
            // The first-run guide dialog appears only when the circle is visible, which excludes
            // the closed case, and the guide is at step 1.
            boolean showGuide = rewardCircleView != null && rewardCircleView.getVisibility() == View.VISIBLE;
            CoinGuideHelper guideCompanion2 = CoinGuideHelper.Companion;
            if (
                    showGuide && CoinGuideHelper.getInstance().getGuideStep() == 1
            ) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    guideDialog = new VideoCircleGuideDialog(activity);
                    // Confirming the dialog advances the guide to step 2 and reveals the tips
                    // icon. The measurement is posted so the icon has been laid out before its
                    // window location is read.
                    guideDialog.setMListener(() -> {
                        CoinGuideHelper guideCompanion3 = CoinGuideHelper.Companion;
                        CoinGuideHelper.getInstance().setGuideStep(2);
                        final ImageView tipsIcon = (ImageView) mView.findViewById(R.id.iv_coin_guide);
                        tipsIcon.setVisibility(View.VISIBLE);
                        tipsIcon.post(() -> {
                            int[] start = new int[2];
                            tipsIcon.getLocationInWindow(start);
                            int[] end = new int[2];
                            rewardCircleView.getLocationInWindow(end);
                            // The icon flies to the circle's window position minus half the
                            // circle's size while shrinking to half scale over one second. A
                            // circle at x 600 and 120 wide gives a target x of 540.
                            // GuideAnimatorListener handles the end.
                            ObjectAnimator animX = ObjectAnimator.ofFloat(tipsIcon, "x", start[0], end[0] - rewardCircleView.getWidth() / 2);
                            ObjectAnimator animY = ObjectAnimator.ofFloat(tipsIcon, "y", start[1], end[1] - rewardCircleView.getHeight() / 2);
                            ObjectAnimator animSx = ObjectAnimator.ofFloat(tipsIcon, "scaleX", 1.0f, 0.5f);
                            ObjectAnimator animSy = ObjectAnimator.ofFloat(tipsIcon, "scaleY", 1.0f, 0.5f);
                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(animX, animY, animSx, animSy);
                            set.setDuration(1000);
                            set.start();
                            set.addListener(new GuideAnimatorListener(this, tipsIcon));
                        });
                    });
                    guideDialog.show();
                }
            }
            // The automatic first load is reported as "machine", unlike the manual pull and the
            // empty-view click.
            presenter.refresh(true);
            BroadcastReporter.reportVideoPageRefresh(1, "machine");
        }

        VideoRewardHelper rewardCompanion2 = VideoRewardHelper.Companion;
        // Runs on every visibility call, whatever the flag: while the reward is not closed, the
        // video_tab_guide preference is set to 2.
        if (!VideoRewardHelper.getMInstance().closed) {
            SharedPreferences.Editor edit = BroadcastReporter.getVideoTabGuidePrefs().edit();
            edit.putInt("video_tab_guide", 2);
            edit.apply();
        }
    }

    /**
     * One RewardIconAnimation instance is shared by every caller and is reconfigured on each call.
     * A later call replaces the listener that an earlier, still running call installed.
     */
    public final void playFadeAnimation(View y) {
        if (RewardIconAnimation.sInstance == null) {
            RewardIconAnimation.sInstance = new RewardIconAnimation();
        }
        Animation fadeAnimation = RewardIconAnimation.sInstance;
        fadeAnimation.setDuration(500L);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setAnimationListener(new RewardIconAnimListener(this));
        y.startAnimation(fadeAnimation);
    }

    /**
     * The drag layout's left edge in pixels picks the tip argument: below 300 passes 6, otherwise
     * 7. The tip is anchored to the gift icon, and both edges are logged.
     */
    public static void reportGiftExposure(VideoTabFragment fragment, String s) {
        if (fragment.dragLayout.getLeft() < 300) {
            BroadcastReporter.showGuideTip(s, fragment.incentiveVideoView, 6);
        } else {
            BroadcastReporter.showGuideTip(s, fragment.incentiveVideoView, 7);
        }
        LogUtil.newBuilder("view.left = ").append(fragment.dragLayout.getLeft()).append("view.right=").append(fragment.dragLayout.getRight()).toString();
    }

    /**
     * Same side test as the gift version, but anchored to the circle. The left-side case uses
     * showGuideTip and the other uses postGuideTip.
     */
    public static void reportCoinExposure(VideoTabFragment fragment, String s) {
        if (fragment.dragLayout.getLeft() < 300) {
            BroadcastReporter.showGuideTip(s, fragment.rewardCircleView, 6);
        } else {
            BroadcastReporter.postGuideTip(s, fragment.rewardCircleView, 7);
        }
    }

    /**
     * The preload waits 500 ms on the main handler and is skipped if the fragment has lost its
     * context by then.
     */
    public final void loadRewardVideo() {
        TaskExecutor.mainHandler.postDelayed(() -> {
            if (getContext() != null) {
                AdPosCacheMgr adPosCacheMgr = AdPosCacheMgr.instance;
                AdPosCacheMgr.getInstance().preloadAd(getContext(), AdPosId.VIDEO_PAGE);
            }
        }, 500L);
    }

    @Override
    public void onInvisibleToUser(boolean z) {
        super.onInvisibleToUser(z);
        // Dismissal is wrapped because the window may already be gone, and any exception from it
        // is dropped.
        AlertDialog alertDialog = guideDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                guideDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // A page whose mask is showing gets onInvisible. Otherwise a playing video is paused with
        // its play icon shown, and its watch time is reported only above three seconds: 4,500 ms
        // since playStartTime gives 4 and is reported, while 3,999 ms gives 3 and is not.
        RecyclerView.ViewHolder currentViewHolder = getCurrentViewHolder();
        if (currentViewHolder instanceof VideoTabItemHolder) {
            VideoTabItemHolder itemHolder = (VideoTabItemHolder) currentViewHolder;
            if (itemHolder.maskView.getVisibility() == View.VISIBLE) {
                itemHolder.onInvisible();
            } else {
                if (itemHolder.player.isPlaying()) {
                    itemHolder.playIcon.setVisibility(View.VISIBLE);
                    itemHolder.player.pause();
                }
                long playSeconds = (SystemClock.elapsedRealtime() - itemHolder.playStartTime) / 1000L;
                if (playSeconds > 3L) {
                    AppUtils.reportPlayDuration(itemHolder.videoInfo, playSeconds, itemHolder.source);
                }
            }
        }
        // Pausing here keeps the countdown from completing, and from granting browse credit, while
        // the tab is hidden.
        rewardCircleView.pause();
        if (startTime > 0) {
            BroadcastReporter.reportBottomTabDuration("video_tab", SystemClock.elapsedRealtime() - startTime);
            startTime = 0;
        }
    }

    /**
     * Returns null after destruction or before the recycler and layout manager exist. Otherwise it
     * returns the holder at the first visible adapter position, which RecyclerView reports as null
     * when that position has no bound holder.
     */
    public final RecyclerView.ViewHolder getCurrentViewHolder() {
        if (!isDestroyed && layoutManager != null && recyclerView != null) {
            int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            return recyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
        }
        return null;
    }

    /**
     * Tapping the empty view reloads from scratch and reports the refresh as "click_empty".
     */
    public void onEmptyClick(View v) {
        presenter.refresh(true);
        BroadcastReporter.reportVideoPageRefresh(1, "click_empty");
    }

    /**
     * Always stops the spinner while the view exists, but only redraws the whole list when the
     * flag says the data changed.
     */
    public void onRefreshDone(boolean z) {
        if (isDestroyed) {
            return;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        RecyclerView.Adapter adapter2 = adapter;
        if (adapter2 != null && z) {
            adapter2.notifyDataSetChanged();
        }
    }

    public static boolean isRewardVisible(VideoTabFragment fragment) {
        View view = fragment.rewardCircleView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Mode 0 is the coin circle and 1 the gift. The callback runs with the helper's result model
     * and state, and the four listed states close the reward for good by releasing the circle,
     * hiding its views and setting the helper's closed flag.
     */
    public final void requestReward(int mode) {
        VideoRewardHelper companion = VideoRewardHelper.Companion;
        VideoRewardHelper.getMInstance().fetchRewardVideo(mode, (rewardModel, rewardState) -> {
            // the reward entry is closed for these result states
            if (rewardState == 4101) {
                rewardCircleView.release();
                incentiveVideoView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                dragLayout.setVisibility(View.GONE);
                VideoRewardHelper companion1 = VideoRewardHelper.Companion;
                VideoRewardHelper.getMInstance().closed = true;
            } else if (rewardState == 4102) {
                rewardCircleView.release();
                incentiveVideoView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                dragLayout.setVisibility(View.GONE);
                VideoRewardHelper companion2 = VideoRewardHelper.Companion;
                VideoRewardHelper.getMInstance().closed = true;
            } else if (rewardState == 4103) {
                rewardCircleView.release();
                incentiveVideoView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                dragLayout.setVisibility(View.GONE);
                VideoRewardHelper companion3 = VideoRewardHelper.Companion;
                VideoRewardHelper.getMInstance().closed = true;
            } else if (rewardState == 4104) {
                rewardCircleView.release();
                incentiveVideoView.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                dragLayout.setVisibility(View.GONE);
                VideoRewardHelper companion4 = VideoRewardHelper.Companion;
                VideoRewardHelper.getMInstance().closed = true;
            } else {
                // On other states the result's mCrossDay, unless -1, is compared with the stored
                // value. A change re-requests the ad config and stores the new value, so the next
                // result with the same day does not repeat it.
                StringBuilder builder = LogUtil.newBuilder("VideoRewardHelper.Companion.getMInstance().getCrossDayZero()_0 = ");
                VideoRewardHelper companion1 = VideoRewardHelper.Companion;
                builder.append(VideoRewardHelper.getMInstance().getCrossDayZero()).toString();
                if (rewardModel != null && rewardModel.mCrossDay != -1) {
                    VideoRewardHelper companion2 = VideoRewardHelper.Companion;
                    if (rewardModel.mCrossDay != VideoRewardHelper.getMInstance().getCrossDayZero()) {
                        LogUtil.newBuilder("result.mCrossDay = ").append(rewardModel.mCrossDay).toString();
                        VideoRewardHelper companion3 = VideoRewardHelper.Companion;
                        String crossDayLog = "VideoRewardHelper.Companion.getMInstance().getCrossDayZero() = " + VideoRewardHelper.getMInstance().getCrossDayZero();
                        VideoRewardHelper companion4 = VideoRewardHelper.Companion;
                        VideoRewardHelper.getMInstance().requestAdConfig();
                        VideoRewardHelper companion5 = VideoRewardHelper.Companion;
                        VideoRewardHelper crossDayHelper = VideoRewardHelper.getMInstance();
                        int crossDay = rewardModel.mCrossDay;
                        crossDayHelper.prefs.putInt(crossDayHelper.crossDayKey, crossDay);
                    }
                }
                // A missing or failed result undoes the browse increment made by the countdown
                // listener, never going below zero: 5 becomes 4 and 0 stays 0. The user then sees
                // a network error, and the countdown restarts at the full timeout.
                if (rewardModel == null || !rewardModel.mSuccess) {
                    VideoRewardHelper companion6 = VideoRewardHelper.Companion;
                    VideoRewardHelper browseHelper = VideoRewardHelper.getMInstance();
                    int count = browseHelper.prefs.getInt(browseHelper.browseRewardKey, 0);
                    if (count > 0) {
                        count -= 1;
                    }
                    int i2 = count <= 0 ? 0 : count;
                    browseHelper.prefs.putInt(browseHelper.browseRewardKey, i2);
                    ToastUtils.showNetworkError(getContext());
                    showCountDownLayout();
                    VideoRewardCircleView videoRewardCircleView = rewardCircleView;
                    VideoRewardHelper companion7 = VideoRewardHelper.Companion;
                    videoRewardCircleView.repeatStartCountDown(VideoRewardHelper.getMInstance().timeoutSeconds);
                } else {
                    LogUtil.newBuilder("result.mCrossDay_0 = ").append(rewardModel.mCrossDay).toString();
                    // A success that is not the last step restarts the countdown, shows the coin
                    // feedback and, in gift mode, preloads the next rewarded ad.
                    if (!rewardModel.mLastStep) {
                        showCountDownLayout();
                        VideoRewardCircleView videoRewardCircleView = rewardCircleView;
                        VideoRewardHelper companion8 = VideoRewardHelper.Companion;
                        videoRewardCircleView.repeatStartCountDown(VideoRewardHelper.getMInstance().timeoutSeconds);
                        showRewardFeedback(mode, rewardModel.mCoin);
                        if (mode == 1) {
                            loadRewardVideo();
                        }
                    } else {
                        // On the last step the circle shows its final state with the feedback, and
                        // hideRewardCircle removes it two seconds later.
                        incentiveVideoView.setVisibility(View.INVISIBLE);
                        rewardCircleView.setVisibility(View.VISIBLE);
                        countDownLayout.setVisibility(View.VISIBLE);
                        showRewardFeedback(mode, rewardModel.mCoin);
                        rewardCircleView.showLastStep();
                        Runnable hideCircleRunnable = this::hideRewardCircle;
                        TaskExecutor.mainHandler.postDelayed(hideCircleRunnable, 2000);
                    }
                    // Any successful result overwrites the local browse counter with the
                    // mBrowseCount it carries.
                    VideoRewardHelper companion11 = VideoRewardHelper.Companion;
                    VideoRewardHelper browseHelper = VideoRewardHelper.getMInstance();
                    int h1 = rewardModel.mBrowseCount;
                    browseHelper.prefs.putInt(browseHelper.browseRewardKey, h1);
                }
            }
        });
    }

    /**
     * A guide at step 2 or 4 whose time is today moves to step 3 and shows a tip on the circle.
     * The small Lottie burst then plays, with SmallLottieListener on its events, and the circle
     * replaces the gift icon.
     */
    public final void showRewardFeedback(int mode, int next) {
        CoinGuideHelper guideCompanion = CoinGuideHelper.Companion;
        if ((CoinGuideHelper.getInstance().getGuideStep() == 4 && DateUtils.isSameDay(CoinGuideHelper.getInstance().getGuideTime(), System.currentTimeMillis()))
                || (CoinGuideHelper.getInstance().getGuideStep() == 2 && DateUtils.isSameDay(CoinGuideHelper.getInstance().getGuideTime(), System.currentTimeMillis()))) {
            CoinGuideHelper guideCompanion1 = CoinGuideHelper.Companion;
            CoinGuideHelper.getInstance().setGuideStep(3);
            rewardCircleView.post(() -> {
                BroadcastReporter.showStringTipOnView(rewardCircleView, R.string.coin_get);
            });
        }
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            String localPath = "lottie/circle_small/data.json";
            animationView.setAnimation(localPath);
            String folderPath = "lottie/circle_small/images";
            animationView.setImageAssetsFolder(folderPath);
            animationView.playAnimation();
            animationView.addAnimatorListener(new SmallLottieListener(this));
        }
        incentiveVideoView.setVisibility(View.INVISIBLE);
        countDownLayout.setVisibility(View.VISIBLE);
        rewardCircleView.setVisibility(View.VISIBLE);
        // Mode 0 shows "+" and the amount with no icon. Mode 1 adds the coin icon and shows half
        // the amount doubled, with integer division: 50 shows "25x2" and 51 also shows "25x2".
        if (mode == 0) {
            raldadorText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String text1 = "+" + next;
            raldadorText.setText(text1);
        } else if (mode == 1) {
            // Without a context, mode 1 returns before any text or rising animation is shown.
            if (getContext() == null) {
                return;
            }
            Drawable drawable = getResources().getDrawable(R.drawable.home_v_coin_checkin);
            raldadorText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            String text2 = (next / 2) + "x2";
            raldadorText.setText(text2);
        }
        raldadorText.setVisibility(View.VISIBLE);
        // The text rises 40 dp while fading in over three seconds, and RaldadorTextAnimListener
        // handles the end.
        AnimationSet mHiddenAction = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -UiUtils.dpToPx(40.0f));
        mHiddenAction.addAnimation(translate);
        mHiddenAction.addAnimation(alphaAnimation);
        mHiddenAction.setDuration(3000L);
        mHiddenAction.setRepeatCount(0);
        mHiddenAction.setAnimationListener(new RaldadorTextAnimListener(this));
        raldadorText.startAnimation(mHiddenAction);
    }

    /**
     * Swaps the gift icon for the countdown circle and hides the reward text left from an earlier
     * feedback.
     */
    public final void showCountDownLayout() {
        incentiveVideoView.setVisibility(View.INVISIBLE);
        rewardCircleView.setVisibility(View.VISIBLE);
        countDownLayout.setVisibility(View.VISIBLE);
        raldadorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Releases the circle and hides its layout. Nothing happens if the circle was never looked up.
     */
    public final void hideRewardCircle() {
        if (rewardCircleView != null) {
            rewardCircleView.release();
            countDownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These static accessors and forwarders give the listener and observer classes access to the
     * fragment's views, presenter, reward model and actions.
     */
    public static VideoTabAdapter getAdapter(VideoTabFragment fragment) {
        return fragment.adapter;
    }

    public static RefreshExRecyclerView getRecyclerView(VideoTabFragment fragment) {
        return fragment.recyclerView;
    }

    public static View getIncentiveVideoView(VideoTabFragment fragment) {
        return fragment.incentiveVideoView;
    }

    public static View getCountDownLayout(VideoTabFragment fragment) {
        return fragment.countDownLayout;
    }

    public static TextView getRaldadorText(VideoTabFragment fragment) {
        return fragment.raldadorText;
    }

    public static VideoTabPresenter getPresenter(VideoTabFragment fragment) {
        return fragment.presenter;
    }

    public static RewardModel getRewardModel(VideoTabFragment fragment) {
        return fragment.rewardModel;
    }

    public static VideoRewardCircleView getRewardCircleView(VideoTabFragment fragment) {
        return fragment.rewardCircleView;
    }

    public static ImageView getGifCircleView(VideoTabFragment fragment) {
        return fragment.gifCircleView;
    }

    public static LottieAnimationView getLargeAnimationView(VideoTabFragment fragment) {
        return fragment.largeAnimationView;
    }

    public static LottieAnimationView getAnimationView(VideoTabFragment fragment) {
        return fragment.animationView;
    }

    public static void requestReward(VideoTabFragment fragment, int mode) {
        fragment.requestReward(mode);
    }

    public static void playFadeAnimation(VideoTabFragment fragment, View view) {
        fragment.playFadeAnimation(view);
    }

    /**
     * Returns the stored value so that the caller can use the assignment as an expression.
     */
    public static Disposable setSubscription(VideoTabFragment fragment, Disposable subscription) {
        fragment.subscription = subscription;
        return subscription;
    }

    public static RewardModel setRewardModel(VideoTabFragment fragment, RewardModel rewardModel) {
        fragment.rewardModel = rewardModel;
        return rewardModel;
    }

    public static ImageView getRewardVideoView(VideoTabFragment fragment) {
        return fragment.rewardVideoView;
    }
}
