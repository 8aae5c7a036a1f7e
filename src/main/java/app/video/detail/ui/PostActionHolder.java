/*
 * Binds one post's like, share and download controls on a detail screen and keeps them in step
 * with shared managers for likes, share rewards and cached downloads. A caller builds the holder
 * once for a root view, then calls bind for each post; every click listener reads the item and
 * post set by bind, so bind must run before any click. Download progress is read by a poller that
 * posts coded messages to a main-thread handler, whose handleMessage updates the status view.
 * Share success flows from the share managers into reward reporting, whose outcome depends on
 * whether bind showed the reward label.
 */
package app.video.detail.ui;

import analytics.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.cache.LocalCacheManager;
import app.coin.RaldadorManager;
import app.coin.event.CoinEvents;
import app.coin.model.ShareRewardResult;
import app.coin.ui.CoinToast;
import app.clip.core.config.AppConfig;
import core.app.feature.detail.item.PostItem;
import app.home.HomePrefs;
import app.image.ImageLoader;
import app.like.LikeManager;
import app.like.LikeResult;
import app.clip.main.home.share.ShareStats;
import app.magic.listeners.ShareTaskManager;
import app.magic.report.BroadcastReporter;
import app.network.NetworkUtils;
import app.post.UserPostManager;
import app.report.util.ReportUtils;
import app.video.tab.reward.VideoTabFragment;
import app.widget.BubbleCoinTip;
import app.widget.BubbleDownloadTip;
import app.widget.BubbleShareTip;
import app.base.common.util.thread.TaskExecutor;
import common.util.AppInstallChecker;
import common.util.CountDownTimerHelper;
import app.widget.toast.ToastUtils;
import download.CachedTask;
import download.DownloadTask;
import download.cache.TaskCache;
import download.core.TaskInfo;
import app.basic.share.ShareManager;
import share.ShareModule;
import share.direct.DirectShareManager;
import share.model.ShareInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;
import com.brinelin.clipstatusvideo.ui.widget.DownloadStatusView;
import com.cyvolio.module_datalogic.datalogic.download.DownloadAdditionInfo;
import com.cyvolio.module_datalogic.datalogic.download.TaskStatInfo;

import java.util.List;

/**
 * Detail screen action handler - like, share, download.
 */
public class PostActionHolder implements Handler.Callback {

    /**
     * Set while a like request is in flight so repeated taps are ignored; cleared in the request
     * callback or at once for posts without a publish id.
     */
    public boolean liking = false;
    /**
     * True only after a download-button tap and reset by a share tap; when a completion message
     * arrives, the post is added to the local store and the download is counted only if this is
     * still true.
     */
    public boolean downloading = false;

    /**
     * Holds the media address picked from the post kind: the poster address for images, the jump
     * address for videos and GIFs.
     */
    public String url = ""; // download url address

    public LottieAnimationView likeLottieView; // like animation

    public ImageView avatarView;
    public TextView likeCountView;
    public ImageView likeIconView;
    public TextView shareCountView;
    public TextView shareRewardView;
    public ImageView shareIconView;
    public DownloadStatusView downloadStatusView;
    public ImageView downloadButton;
    /**
     * The cached download for the current post, or null when none has been found; the poller reads
     * its progress and stops itself when this is null.
     */
    public DownloadTask downloadTask;

    public Context context;

    public PostResource post;
    public ObjectAnimator scaleXAnimator;
    public ObjectAnimator scaleYAnimator;
    public ObjectAnimator alphaAnimator;
    public ObjectAnimator overlayAnimator;
    public PostItem item;

    public String source;

    /**
     * Each tick calls handlePollProgress, which turns task sizes into progress messages for
     * uiHandler.
     */
    public CountDownTimerHelper progressPoller;
    public Handler uiHandler;

    public PostActionHolder(View root, String source) {
        this.source = source;
        // Bound to the main looper so handleMessage, and every view update it makes, runs on the
        // UI thread even if the poller ticks elsewhere.
        uiHandler = new Handler(Looper.getMainLooper(), this);
        progressPoller = new CountDownTimerHelper(uiHandler) {
            @Override
            public void updateTimer() {
                handlePollProgress();
            }
        };
        context = root.getContext();

        likeLottieView = root.findViewById(R.id.like_lottie_view);

        // Avatar
        avatarView = root.findViewById(R.id.iv_avatar);
        // Taps on one's own post return before any navigation or reporting; other taps report even
        // when navigation is skipped on the publisher page.
        avatarView.setOnClickListener(v -> {
            // Jump to publish list only if not myself
            LoginSession loginSession = AccountManager.AccountHolder.INSTANCE.accountState.loginSession;
            if (loginSession != null && TextUtils.equals(loginSession.uid, post.getAuthorId())) {
                return;
            }
            if (!TextUtils.equals(source, "publisher_page")) {
                // The poster screen gets the source label "video_tab" when opened from the video
                // tab and "detail_page" from anywhere else.
                PosterActivity.startPosterActivity(root.getContext(), item.resource, "video_tab".equals(source) ? source : "detail_page");
            }

            AppUtils.reportDetailClick(source, "author_portrait", item);
            if ("video_tab".equals(source)) {
                BroadcastReporter.reportVideoPageClick(VideoTabFragment.from, "author_portrait");
            }
        });

        // Like
        likeCountView = root.findViewById(R.id.tv_like_count);
        likeIconView = root.findViewById(R.id.iv_like_icon);
        // The like source label is "video_tab" from the video tab and "detail_page_button"
        // elsewhere; the broadcast and reports are sent even when like() returns early.
        likeIconView.setOnClickListener(v -> {
            like("video_tab".equals(source) ? source : "detail_page_button");
            LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("action_like_btn_click"));
            AppUtils.reportDetailClick(source, "like", item);
            if ("video_tab".equals(source)) {
                BroadcastReporter.reportVideoPageClick(VideoTabFragment.from, "like");
            }
        });

        // Share
        shareCountView = root.findViewById(R.id.tv_share_count);
        shareRewardView = root.findViewById(R.id.v_coin_share_reward_txt);
        shareIconView = root.findViewById(R.id.iv_share_icon);
        // Sharing targets one fixed app package, so the tap ends with a toast when that app is not
        // installed.
        shareIconView.setOnClickListener(v -> {

            if (!AppInstallChecker.isInstalled(context, "com.whatsapp")) {
                ToastUtils.show(context, R.string.share_whatsapp_not_exist);
                return;
            }

            AppUtils.reportDetailClick(source, "share", item);
            if ("video_tab".equals(source)) {
                BroadcastReporter.reportVideoPageClick(VideoTabFragment.from, "share");
            }
            PostResource p = item.resource;
            // Clearing the flag first means a download that finishes after this share tap is not
            // added to the local store or counted as a download.
            downloading = false;
            updateDownloadStatus();

            // Has not finished downloading ?
            if (downloadTask != null && !TaskCache.isFinished(downloadTask)) {
                ToastUtils.show(context, R.string.snackbar_download_tip_downloading);
                return;
            }
            openShareDialog(context, p, "com.whatsapp");
        });

        // Download
        downloadStatusView = root.findViewById(R.id.download_status);
        downloadButton = root.findViewById(R.id.btn_download);
        // Offline taps only show a toast, but the click and download reports at the end are sent
        // in every case, including when the item has no resource.
        downloadButton.setOnClickListener(v -> {
            PostResource p = item.resource;
            if (!NetworkUtils.isNetworkAvailable(StatusApplication.appContext)) {
                ToastUtils.show(StatusApplication.appContext, R.string.network_unavailable_tips);
            } else if (p != null) {
                downloading = true;
                downloadStatusView.setVisibility(View.VISIBLE);
                ShareModule.init();
                String title = p.getTitle();
                String publishId = p.getPublishId();
                url = null;
                // A kind other than image, video or gif leaves url null here.
                if (TextUtils.equals("image", p.getKind())) {
                    url = p.getPosterUrl();
                } else if (TextUtils.equals("video", p.getKind())) {
                    url = p.getJumpUrl();
                } else if (TextUtils.equals("gif", p.getKind())) {
                    url = p.getJumpUrl();
                }

                String from = "detail_page";
                if ("video_tab".equals(source)) {
                    from = source;
                }
                // Reuses a cached task for this address when it already has a file path, so a
                // second tap does not start a new download.
                if (downloadTask == null) {
                    CachedTask cacheTaskInfo = TaskCache.INSTANCE.find(url);
                    if (cacheTaskInfo != null && !TextUtils.isEmpty(cacheTaskInfo.task.getFilePath())) {
                        downloadTask = cacheTaskInfo.task;
                    }
                }
                // An already finished task only sets progress to 100, shows the success snackbar
                // and stores the post outside personal-center sources.
                if (downloadTask != null && TaskCache.isFinished(downloadTask)) {
                    downloadStatusView.setProgress(100);
                    if (downloading) {
                        AppUtils.showSnackbar((Activity) context, HomePrefs.Holder.INSTANCE.getDetailSuctionBottomAdHeight(),
                                R.string.snackbar_download_tip_success);
                        if (!TextUtils.equals(source, "personal_center")
                                && !TextUtils.equals(source, "personal_center_post")) {
                            LocalCacheManager.getInstance().store.add(post.getPublishId());
                        }
                    }
                } else {
                    DownloadAdditionInfo downloadAdditionInfo = new DownloadAdditionInfo();
                    downloadAdditionInfo.setPosterUrl(p.getPosterUrl());
                    downloadAdditionInfo.setResType(p.getResourceType());
                    downloadAdditionInfo.setResId(p.getResourceId());

                    TaskStatInfo taskStatInfo = new TaskStatInfo("", url, url);
                    // The listener only keeps the status view in step: progress and finish call
                    // updateDownloadStatus, which attaches the cached task and starts the poller
                    // once, while an error stops the poller.
                    TaskCache.startDownload(url, "", null, 0L, url, taskStatInfo, downloadAdditionInfo, new TaskCache.OnTaskReportListener() {
                        @Override
                        public void onPreDownload() {
                            downloadStatusView.setProgress(0);
                        }

                        @Override
                        public void onDownload(int progress, long now, long total, int congestionDegree) {
                            updateDownloadStatus();
                        }

                        @Override
                        public void onFinish() {
                            updateDownloadStatus();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            stopProgressPoller();
                        }
                    });
                }
            }
            AppUtils.reportDetailClick(source, "download", item);
            if ("video_tab".equals(source)) {
                BroadcastReporter.reportVideoPageClick(VideoTabFragment.from, "download");
            }
            AppUtils.reportDownload(source, post);
        });
    }


    /**
     * Also picks the download address from the post kind, as the download button does, and
     * attaches any cached task with a file path so polling resumes for posts downloaded earlier.
     */
    public void bind(PostItem item) {
        this.item = item;
        post = this.item.resource;

        likeIconView.setSelected(LikeManager.getInstance().isLiked(post));
        likeCountView.setText(AppUtils.formatCount(post.getLikeCount()));
        shareCountView.setText(AppUtils.formatCount(post.getShareCount()));
        shareIconView.setBackgroundResource(R.drawable.publish_detail_share_icon);

        ResourceAuthorInfo authorInfo = item.resource.getAuthorInfo();
        final LoginSession accountProfile = AccountManager.AccountHolder.INSTANCE.accountState.loginSession;
        if (authorInfo != null) {
            // For one's own post the avatar comes from the login session instead of the author
            // record.
            if (accountProfile != null && TextUtils.equals(authorInfo.getUid(), accountProfile.uid)) {
                // Self
                ImageLoader.loadAvatar(accountProfile.avatarUrl, avatarView);
            } else {
                ImageLoader.loadAvatar(authorInfo.getAvatarUrl(), avatarView);
            }
        }

        // Hidden first so a recycled holder never keeps the previous post's reward label; user
        // posts and other content use separate reward checks and coin amounts.
        shareRewardView.setVisibility(View.GONE);
        if (UserPostManager.Holder.INSTANCE.isUserPost(post)) {
            if (RaldadorManager.getInstance().canGetPostShareReward(post.getPublishId())) {
                shareRewardView.setVisibility(View.VISIBLE);
                shareRewardView.setText("+" + RaldadorManager.getInstance().getPostShareRewardCoins());
            }
        } else {
            if (RaldadorManager.getInstance().canGetShareReward(post.getPublishId())) {
                shareRewardView.setVisibility(View.VISIBLE);
                shareRewardView.setText("+" + RaldadorManager.getInstance().getShareRewardCoins());
            }
        }
        if (TextUtils.equals("image", post.getKind())) {
            url = post.getPosterUrl();
        } else if (TextUtils.equals("video", post.getKind())) {
            url = post.getJumpUrl();
        } else if (TextUtils.equals("gif", post.getKind())) {
            url = post.getJumpUrl();
        }
        CachedTask cacheTaskInfo = TaskCache.INSTANCE.find(url);
        if (cacheTaskInfo == null || TextUtils.isEmpty(cacheTaskInfo.task.getFilePath())) {
            downloadTask = null;
            downloadStatusView.setVisibility(View.GONE);
        } else {
            downloadTask = cacheTaskInfo.task;
            // Polling restarts here for a cached task; a task with no cached file hides the status
            // view instead.
            progressPoller.start(0L, true);
            downloadStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Double tap for like action
     */
    public void onDoubleClick() {
        // Ignored while the fade animation runs, so a fast double tap cannot queue two like
        // toggles.
        if (isAnimationRunning()) {
            return;
        }
        boolean selected = likeIconView.isSelected();
        if (!selected) {
            like("video_tab".equals(source) ? source : "detail_page_double");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_like_btn_click"));
        } else {
            // Double tapping an already liked post never unlikes it; it is only reported.
            AppUtils.reportLikedDoubleClick(post.getResourceId(), post.getResourceType(), post.getCategory(), "video_tab".equals(source) ? source : "detail_page_double");
        }
    }

    /**
     * Runs two 300 ms fades back to back, about 600 ms in total: the selected state is switched at
     * the dimmest point, and the like animation plays only when the new state is liked.
     */
    public final void fadeLikeIcon(boolean isSelected) {
        if (isAnimationRunning()) {
            return;
        }
        // When revoke like, we need to change icon alpha to 0.2 and then change to the target color
        // So, when add like, we need to change icon alpha to 0.2, and then add like animation
        alphaAnimator = ObjectAnimator.ofFloat(likeIconView, "alpha", 1f, 0.2f);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                likeIconView.setSelected(isSelected);
                // Fade the icon back in with its new state
                overlayAnimator = ObjectAnimator.ofFloat(likeIconView, "alpha", 0.2f, 1f);
                overlayAnimator.setDuration(300);
                overlayAnimator.setInterpolator(new AccelerateInterpolator());
                overlayAnimator.start();
                if (isSelected) {
                    playLikeAnimation();
                }
            }
        });

        alphaAnimator.start();
    }


    private void playLikeAnimation() {
        if (likeLottieView != null) {
            likeLottieView.setVisibility(View.VISIBLE);
            likeLottieView.playAnimation();

            // The listener removes itself when the animation ends and hides the view, so each play
            // adds exactly one listener that does not outlive that run.
            likeLottieView.addAnimatorListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    likeLottieView.removeAnimatorListener(this);
                    likeLottieView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Covers only the two alpha fades; the like animation and share scaling do not block like
     * actions.
     */
    public final boolean isAnimationRunning() {
        return (alphaAnimator != null && alphaAnimator.isRunning())
                || (overlayAnimator != null && overlayAnimator.isRunning());
    }

    public final void like(String from) {
        if (isAnimationRunning()) {
            return;
        }
        if (liking) {
            return;
        }
        liking = true;
        likeIconView.setEnabled(false);
        // Posts without a publish id are toggled locally with no request, and the icon is enabled
        // again at once.
        if (TextUtils.isEmpty(post.getPublishId())) {
            likeIconView.setEnabled(true);
            if (post.isLiked()) {
                post.setLiked(false);
                fadeLikeIcon(false);
            } else {
                post.setLiked(true);
                fadeLikeIcon(true);
            }
            liking = false;
            return;
        }
        // The callback's failure branch toggles the liked state and fades the icon; on success the
        // count is raised by one only when the post is not yet marked liked but the shared like
        // list already holds its id.
        LikeManager.getInstance().like(post, from, new LikeManager.Callback() {
            @Override
            public void onResult(LikeResult likeResult) {
                try {

                    if (!likeResult.isSuccess()) {
                        likeIconView.setEnabled(true);
                        if (post.isLiked()) {
                            post.setLiked(false);
                            fadeLikeIcon(false);
                        } else {
                            post.setLiked(true);
                            fadeLikeIcon(true);
                        }
                    } else {
                        List<String> sLikes = LikeManager.getInstance().mLikes;
                        String id = post.getPublishId();
                        if (!post.isLiked() && sLikes.contains(id)) {
                            post.setLiked(true);
                            post.setLikeCount(post.getLikeCount() + 1);
                            likeCountView.setText(AppUtils.formatCount(post.getLikeCount()));
                        }
                    }
                    liking = false;
                    likeIconView.setEnabled(true);
                } catch (Exception e) {
                    Log.e("PostActionHolder", "onResult: " + e);
                }
            }
        });

    }

    /**
     * Shows a one-time bubble 500 ms later, a coin bubble when the reward label is visible and a
     * plain share bubble otherwise, then stores the flag that prevents later bubbles.
     */
    public void showSharePopTip(final boolean rewardVisible) {
        final boolean showed = HomePrefs.Holder.INSTANCE.store.preferences.getBoolean("key_share_tip_popwindow_showed", false);
        if (!showed) {
            shareIconView.postDelayed(() -> {
                if (rewardVisible) {
                    new BubbleCoinTip(context).showOnTop(shareIconView);
                } else {
                    new BubbleShareTip(context).showOnTop(shareIconView);
                }
                HomePrefs.Holder.INSTANCE.setExistShareTipWindowShowed();
            }, 500L);
        }
    }

    /**
     * Same once-only rule as the share bubble, using its own stored flag.
     */
    public void showDownloadTip() {
        final boolean showed = HomePrefs.Holder.INSTANCE.store.preferences.getBoolean("key_download_tip_popwindow_showed", false);
        if (!showed) {
            downloadButton.postDelayed(() -> {
                new BubbleDownloadTip(downloadButton.getContext()).showOnTop(downloadButton);
                HomePrefs.Holder.INSTANCE.setExistDownloadTipWindowShowed();
            }, 500L);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Progress arrives in arg1 as a whole percentage from 0 to 100; returning false lets the
        // handler's own handling run afterwards.
        switch (msg.what) {
            // Internal download progress
            case 1113: {
                int progress = msg.arg1;
                downloadStatusView.setVisibility(View.VISIBLE);
                downloadStatusView.setProgress(progress);
                downloadStatusView.setStatus(0);
                break;
            }
            // External download progress
            case 1114: {
                downloadStatusView.setStatus(2);
                downloadStatusView.setProgress(msg.arg1);
                break;
            }
            // Download completed
            case 1115: {
                downloadStatusView.setStatus(1);
                downloadStatusView.setProgress(100);
                // The post is stored and the download counted only when this holder started the
                // download and the screen is not a personal-center source.
                if (downloading) {
                    if (!TextUtils.equals(source, "personal_center")
                        && !TextUtils.equals(source, "personal_center_post")) {
                        LocalCacheManager.getInstance().store.add(post.getPublishId());
                        ShareStats.Holder.INSTANCE.downloads.report();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check and update the current video's download progress.
     */
    public final void updateDownloadStatus() {
        // Only finds a task when none is attached yet; once a task is attached this method changes
        // nothing.
        if (downloadTask == null && post != null) {
            String url = "";
            if (TextUtils.equals("image", post.getKind())) {
                url = post.getPosterUrl();
            } else if (TextUtils.equals("video", post.getKind())) {
                url = post.getJumpUrl();
            } else if (TextUtils.equals("gif", post.getKind())) {
                url = post.getJumpUrl();
            }
            CachedTask cacheTaskInfo = TaskCache.INSTANCE.find(url);
            if (cacheTaskInfo != null && !TextUtils.isEmpty(cacheTaskInfo.task.getFilePath())) {
                downloadTask = cacheTaskInfo.task;
                progressPoller.start(0L, true);
                downloadStatusView.setVisibility(View.VISIBLE);
            } else {
                downloadStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stop polling the download progress
     */
    public final void stopProgressPoller() {
        if (progressPoller != null) {
            progressPoller.stop();
        }
    }

    /**
     * Poll update download progress
     */
    private void handlePollProgress() {
        // With no task to read, polling stops so ticks do not keep firing for nothing.
        if (downloadTask == null) {
            stopProgressPoller();
            return;
        }
        TaskInfo taskState = downloadTask.taskInfo;
        long size = taskState.fileSize;
        long progress = taskState.downloadedSize;

        // An external download of unknown size (negative) is reported as 0% so the view shows the
        // external state.
        if (TaskCache.isExternalDownload(downloadTask) && size < 0) {
            Message message = uiHandler.obtainMessage(1114, 0, 0);
            uiHandler.sendMessage(message);
        }
        // A size of zero or less sends no percentage, so an internal download of unknown size
        // shows nothing until its size is known.
        if (size > 0) {

            // For example 512 of 1024 bytes gives 50, and 1023 of 1024 gives 99.9, which is
            // truncated to 99 and so is not treated as complete.
            int pct = (int) (100.0f * progress / size);
            // Download Completed
            if (pct == 100 || (progress == size)) {
                Message message = uiHandler.obtainMessage(1115, 100, 0);
                uiHandler.sendMessage(message);
                stopProgressPoller();
            } else if (TaskCache.isExternalDownload(downloadTask)) {
                Message message = uiHandler.obtainMessage(1114, pct, 0);
                uiHandler.sendMessage(message);
            } else {
                // Internal download
                Message message = uiHandler.obtainMessage(1113, pct, 0);
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * Shows the share result toast and reports the share for a coin reward.
     */
    private void onShareSuccess() {
        // The label set in bind decides two things: the plain success toast shows only when no
        // reward was on offer, and a limit toast later shows only when one was.
        boolean rewardVisible = shareRewardView.getVisibility() == View.VISIBLE;
        if (!rewardVisible) {
            Context appContext = StatusApplication.appContext;
            ToastUtils.showText(appContext, appContext.getString(R.string.share_success), 0, 0);
        }
        if (UserPostManager.Holder.INSTANCE.isUserPost(post)) {
            // User posts and other content report shares to different managers, each with its own
            // reward callback.
            UserPostManager.Holder.INSTANCE.reportShare(post.getPublishId(), result -> onPostShareReward(rewardVisible, result));
        } else {
            RaldadorManager.getInstance().reportShare(post.getPublishId(), result -> onVideoShareReward(rewardVisible, result));
        }
    }

    /**
     * A null result changes nothing, so the reward label stays visible; any other result hides it.
     */
    private void onVideoShareReward(boolean rewardVisible, ShareRewardResult result) {
        if (result != null) {
            Context appContext = StatusApplication.appContext;
            if (result.rewarded) {
                Runnable runnable = () -> {
                    CoinToast.show(appContext, appContext.getResources().getString(R.string.home_coin_share_video), result.coins, "6");
                    CoinEvents.notifyBalanceChanged();
                };
                // The coin toast and balance update wait one second on the main handler.
                TaskExecutor.mainHandler.postDelayed(runnable, 1000L);
            } else if (rewardVisible && result.reachedLimit) {
                ToastUtils.show(appContext, R.string.home_coin_share_video_reached_limit);
            }
            shareRewardView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches onVideoShareReward but uses the post-share text and limit message.
     */
    private void onPostShareReward(boolean rewardVisible, ShareRewardResult result) {
        if (result != null) {
            Context appContext = StatusApplication.appContext;
            if (result.rewarded) {
                Runnable runnable = () -> {
                    CoinToast.show(appContext, appContext.getResources().getString(R.string.home_coin_share_success), result.coins, "6");
                    CoinEvents.notifyBalanceChanged();
                };
                TaskExecutor.mainHandler.postDelayed(runnable, 1000L);
            } else if (rewardVisible && result.reachedLimit) {
                ToastUtils.show(appContext, R.string.home_coin_post_share_video_reached_limit);
            }
            shareRewardView.setVisibility(View.GONE);
        }
    }

    public void startShareAnimation() {
        // Posted to the view's queue so the scaling starts after the view has been laid out.
        shareIconView.post(() -> playShareAnimation(shareIconView));
    }

    public void cancelAnimations() {
        if (scaleXAnimator != null && scaleXAnimator.isRunning()) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null && scaleYAnimator.isRunning()) {
            scaleYAnimator.cancel();
        }
        if (likeLottieView != null) {
            likeLottieView.cancelAnimation();
            likeLottieView.setVisibility(View.GONE);
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (overlayAnimator != null && overlayAnimator.isRunning()) {
            overlayAnimator.cancel();
        }
        // Alpha is reset because a cancelled fade would otherwise leave the like icon partly
        // transparent.
        likeIconView.setAlpha(1f);
    }

    /**
     * Share button scaling animation
     *
     * @param target Animation view
     */
    public final void playShareAnimation(View target) {
        // Both pairs of scalers are added with no order between them, so they start together and
        // the set ends once the longest, 600 ms, pair finishes, which opens the dialog through
        // animatorListener.
        AnimatorSet scaleAnimSet = new AnimatorSet();
        scaleXAnimator = createScaleAnimator(target, "scaleX", 1f, 0.85f, 600);
        scaleYAnimator = createScaleAnimator(target, "scaleY", 1f, 0.85f, 600);
        scaleAnimSet.play(scaleXAnimator).with(scaleYAnimator);

        ObjectAnimator scaleXAnim = createScaleAnimator(target, "scaleX", 1f, 0.85f, 300);
        ObjectAnimator scaleYAnim = createScaleAnimator(target, "scaleY", 1f, 0.85f, 300);
        scaleAnimSet.play(scaleXAnim).with(scaleYAnim);

        scaleAnimSet.addListener(animatorListener);
        scaleAnimSet.setInterpolator(new AccelerateInterpolator());
        scaleAnimSet.start();
    }

    /**
     * Opens the share dialog when the share button animation ends.
     */
    public AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            // A null package name makes openShareDialog use the general share flow instead of
            // direct sharing to one app.
            openShareDialog(context, post, null);
        }
    };

    /**
     * Create animator
     *
     * @param target        animation view
     * @param propertyName  Attribute name
     * @param minScaleRatio The start and end value of the animated property
     * @param midScaleRatio The value of the animated property in the middle of the animation
     * @param duration      animation time
     * @return ObjectAnimator
     */
    public final ObjectAnimator createScaleAnimator(View target, String propertyName, float minScaleRatio, float midScaleRatio, long duration) {
        // Animates from the start value to the middle value and back, e.g. 1 to 0.85 to 1 over 600
        // ms, so the view ends at its original scale.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(target, propertyName, minScaleRatio, midScaleRatio, minScaleRatio);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(0);
        return valueAnimator;
    }

    /**
     * A null or empty package name opens the general share dialog; otherwise the content is shared
     * straight to that package.
     */
    public final void openShareDialog(Context context, PostResource p, String packageName) {
        ShareModule.init();
        String source1 = "deatail_page";
        if ("video_tab".equals(source)) {
            source1 = source;
        }
        ShareManager.ShareListener shareListener = new ShareManager.ShareListener() {
            @Override
            public void onShareResult(boolean success) {
                if (success) {
                    onShareSuccess();
                }
            }
        };
        if (p != null) {
            String url = null;
            if (TextUtils.equals("image", p.getKind())) {
                url = p.getPosterUrl();
            } else if (TextUtils.equals("video", p.getKind())
                    || (TextUtils.equals("gif", p.getKind()))) {
                url = p.getJumpUrl();
            }
            // Nothing is shared, and no listener is set, when the post kind gives no address.
            if (!TextUtils.isEmpty(url)) {
                ShareModule.init();
                String action = source1;
                if ("video_tab".equals(action)) {
                    action = "video_tab_share";
                }
                ShareInfo createDownloadInfo = AppUtils.createShareInfo(p.getPublishId(), p.getResourceId(), p.getKind(), p.getCategory(), url, "", AppConfig.getInstance().shareConfig.content, packageName, action);
                // The stat id and content type differ for user posts and other content, matching
                // the split used for reward reporting.
                createDownloadInfo.statId = UserPostManager.Holder.INSTANCE.isUserPost(p) ? "0x10800186" : "0x10800159";
                createDownloadInfo.contentType = UserPostManager.Holder.INSTANCE.isUserPost(p) ? "vc_post" : "vc_content";
                ReportUtils.markShare(createDownloadInfo.shareId);

                if (TextUtils.isEmpty(packageName)) {
                    ShareManager.getInstance().share(context, createDownloadInfo, null);
                } else {
                    DirectShareManager.INSTANCE.share(context, createDownloadInfo, null);
                }
                // The listener is set after share() returns and leads to onShareSuccess only when
                // the result is a success.
                ShareManager.getInstance().shareListener = success -> shareListener.onShareResult(success);
                ShareTaskManager.getInstance().onShareOpened();
            }
        }
    }

}
