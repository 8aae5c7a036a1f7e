/*
 * Responds to publish-task events on behalf of a HomeFeedFragment. When an item becomes visible,
 * it scrolls the feed to the top, first switching to the trending tab if needed. When download
 * data loads, it copies the non-cover items into the header row's topic tracker and shows or hides
 * that header. When a publish succeeds, it builds a PostResource from the DownloadManager, queues
 * it in the fragment's pending list, and removes the finished task from the header. It then
 * inserts the post into the feed unless a refresh is running, and requests a reward or shows a
 * toast. The data-loaded and publish-success events act only on the trending channel, and their UI
 * work runs in posted tasks that recheck that the activity is alive.
 */
package app.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.account.AccountManager.AccountHolder;
import app.sdk.account.model.LoginSession;
import common.log.LogUtil;
import app.coin.ResultCallback;
import app.coin.RaldadorManager;
import raldador.reward.ad.dialog.RewardAdDialogFragment;
import app.coin.share.CoinShareHelper;
import app.clip.main.coin.reward.RaldadorRequest;
import app.feed.ad.header.HeaderViewHolder;
import app.clip.main.home.holder.header.TopicExposureTracker;
import app.clip.main.home.page.BaseTabFragment;
import app.clip.main.home.publish.task.DialogHelper;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;
import app.clip.main.home.share.ShareStats;
import app.base.AppContext;
import app.base.common.util.thread.TaskExecutor;
import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PublishResultListener implements PublishTaskListener {

    public final HomeFeedFragment owner;

    public PublishResultListener(HomeFeedFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemVisible(DownloadItem item) {
        // Nothing runs once the fragment is detached or its activity is gone.
        if (owner.getContext() == null || !HomeFeedFragment.isActivityAlive(owner)) {
            return;
        }
        // Magic and cover items never trigger a scroll.
        if (TextUtils.equals(item.type, "magic")) {
            return;
        }
        if (TextUtils.equals(item.type, "cover")) {
            return;
        }

        // Outside the trending tab, switch to it first
        if (!TextUtils.equals("trending", ((BaseTabFragment) owner).channel)) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.startSelf(owner.getContext(), "home", "trending");
                }
            });

            if (owner.recyclerView != null) {
                // The 200 ms delay puts the scroll after the posted tab switch; once at position
                // 0, it rechecks whether the first item is visible.
                owner.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        owner.recyclerView.scrollToPosition(0);
                        HomeFeedFragment.callCheckFirstItemVisible(owner);
                    }
                }, 200);
            }
            return;
        }
        if (owner.recyclerView != null) {
            owner.recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    owner.recyclerView.scrollToPosition(0);
                    HomeFeedFragment.callCheckFirstItemVisible(owner);
                }
            }, 200);
        }
    }

    @Override
    public void onItemHidden(DownloadItem item) {
    }

    @Override
    public void onDataLoaded(final ArrayList<DownloadItem> list) {
        // Checked again inside the posted task, because the channel can change before that task
        // runs.
        if (!TextUtils.equals("trending", ((BaseTabFragment) owner).channel)) {
            return;
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(((BaseTabFragment) owner).channel, "trending")
                        || !HomeFeedFragment.isActivityAlive(owner)) {
                    return;
                }
                // The header holder is found lazily at child index 1 among the currently attached
                // views; when the list is scrolled away from the top, that child is another row,
                // the instanceof test fails, and the lookup is retried on the next load.
                if (HomeFeedFragment.getTopicBlock(owner) == null) {
                    // The header row sits at child index 1
                    final View itemAt = owner.recyclerView.getChildAt(1);
                    if (itemAt != null) {
                        final RecyclerView.ViewHolder itemHolder = owner.recyclerView.getChildViewHolder(itemAt);
                        if (itemHolder instanceof HeaderViewHolder) {
                            HomeFeedFragment.setTopicBlock(owner, (HeaderViewHolder) itemHolder);
                        }
                    }
                }
                if (HomeFeedFragment.getTopicBlock(owner) != null) {
                    final HeaderViewHolder topicBlock = HomeFeedFragment.getTopicBlock(owner);
                    final TopicExposureTracker tracker = topicBlock.topicTracker;
                    if (tracker != null && tracker.items != null) {
                        // The tracker's items are rebuilt from scratch on each load rather than
                        // merged.
                        tracker.items.clear();

                        // Cover items are not shown
                        for (DownloadItem downloadItem : list) {
                            if (TextUtils.equals(downloadItem.type, "cover")) {
                                continue;
                            }
                            tracker.items.add(downloadItem);
                        }
                        tracker.notifyDataSetChanged();
                    }
                    if (tracker != null) {
                        // Visibility follows the raw list size with covers included, so a list
                        // that holds only cover items still shows the header, with an empty
                        // tracker.
                        if (list != null && list.size() > 0) {
                            topicBlock.setHeaderVisible(true);
                        } else {
                            topicBlock.setHeaderVisible(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPublishSuccess(DownloadManager v, final DownloadItem item) {
        // Only posts from the trending tab that are not magic or cover items are inserted into the
        // feed.
        if (!TextUtils.equals("trending", ((BaseTabFragment) owner).channel)) {
            return;
        }
        if (TextUtils.equals(item.type, "magic")) {
            return;
        }
        if (TextUtils.equals(item.type, "cover")) {
            return;
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                final PostResource resource = new PostResource();
                // The PostResource is created before this check, but it is only filled in and used
                // when the adapter, the list and the activity are all still present.
                if (owner.adapter == null || owner.recyclerView == null ||
                        !HomeFeedFragment.isActivityAlive(owner)) {
                    return;
                }

                // The fields come from the DownloadManager argument; item supplies only the taskId
                // used below and the value passed to DialogHelper.
                resource.setPublishId(v.publishId);
                resource.setId(v.id);
                resource.setTitle(v.title);
                resource.setResourceId(v.resourceId);
                resource.setLocalFilePath(v.localFilePath);
                resource.setPosterUrl(v.posterUrl);
                resource.setKind(v.kind);
                resource.setJumpUrl(v.jumpUrl);
                resource.setWidth(v.width);
                resource.setHeight(v.height);
                resource.setCategory(v.category);
                resource.setViewNum(v.viewNum);
                resource.setShareCount(v.shareCount);
                resource.setLikeCount(v.likeCount);

                ResourceAuthorInfo authorInfo = new ResourceAuthorInfo();
                LoginSession session = AccountHolder.INSTANCE.account.session;
                // Author info is attached only when a login session exists; otherwise the resource
                // has none.
                if (session != null) {
                    authorInfo.setNickname(session.nickname);
                    authorInfo.setUid(session.uid);
                    authorInfo.setAvatarUrl(session.avatarUrl);
                    resource.setAuthorInfo(authorInfo);
                }

                // Queued even when the insert below is skipped because a refresh is running.
                HomeFeedFragment.getPendingResources(owner).add(resource);

                if (HomeFeedFragment.getTopicBlock(owner) != null) {
                    TopicExposureTracker tracker = HomeFeedFragment.getTopicBlock(owner).topicTracker;
                    if (tracker != null && tracker.items != null) {
                        // Iterating a CopyOnWriteArrayList copy allows removal inside the loop
                        // without ConcurrentModificationException, and every entry with the
                        // finished taskId is removed.
                        List<DownloadItem> items = new CopyOnWriteArrayList<>(tracker.items);
                        for (DownloadItem downloadItem : items) {
                            if (TextUtils.equals(downloadItem.taskId, item.taskId)) {
                                items.remove(downloadItem);
                            }
                        }
                        tracker.items.clear();
                        tracker.items.addAll(items);
                        tracker.notifyDataSetChanged();
                    }
                }

                // Index 2 places the post after the first two rows; during a pull-to-refresh it
                // stays only in the pending list.
                if (!HomeFeedFragment.getRefreshLayout(owner).isRefreshing()) {
                    owner.adapter.insertItem(2, resource);
                    owner.adapter.notifyDataSetChanged();
                }
                LogUtil.buildLog("publish id = ").append(resource.getPublishId()).toString();

                if (RaldadorManager.getInstance().isEnabled()) {
                    final RaldadorManager raldadorManager = RaldadorManager.getInstance();
                    String publishId = resource.getPublishId();
                    // The callback ignores a null result or a null app context, and acts on a
                    // success only while the fragment is still added.
                    ResultCallback callback = result -> {
                        if (result == null) {
                            return;
                        }
                        Context context = StatusApplication.appContext;
                        if (context == null) {
                            return;
                        }
                        if (result.success && owner.isAdded()) {

                            // The reward dialog and the share prompt are considered only when
                            // DialogHelper did not show its own dialog.
                            if (!DialogHelper.tryShow(owner.getChildFragmentManager(), item)) {
                                long lastTimestamp = HomeFeedFragment.getLastRefreshTime(owner);
                                long curTimestamp = System.currentTimeMillis();
                                String msg1 = "上次发布成功时间：" + lastTimestamp;
                                String msg2 = "本次发布成功时间：" + curTimestamp;
                                // Successes 30 s or more apart show the reward dialog; closer ones
                                // show the coin share prompt instead, for example last=100000 and
                                // cur=125000 gives 25000 ms, which picks the share prompt. Both
                                // branches store the current time.
                                boolean showDialog = ((curTimestamp - lastTimestamp) >= 30000L);
                                if (showDialog) {
                                    HomeFeedFragment.setLastRefreshTime(owner, curTimestamp);
                                    RewardAdDialogFragment.showRaldaDorRewardDialog(
                                            context,
                                            context.getResources().getString(R.string.template_create_upload_success),
                                            result.raldaDorCount, "1");
                                } else {
                                    HomeFeedFragment.setLastRefreshTime(owner, curTimestamp);

                                    String coinCount = "" + result.raldaDorCount;
                                    CoinShareHelper.show(context,
                                            context.getResources().getString(R.string.template_create_upload_success),
                                            coinCount);
                                    ShareStats.Holder.INSTANCE.tracker.report();
                                }

                            }
                        } else if (result.showError) {
                            ToastUtils.showToast(AppContext.getContext(), R.string.template_create_upload_success);
                        }
                    };
                    // The request goes out only when the ad for "1" is available and the publish
                    // id is non-empty; otherwise the callback never runs and nothing is shown.
                    if (raldadorManager.isAdAvailable("1")) {
                        if (!TextUtils.isEmpty(publishId)) {
                            RaldadorRequest request = new RaldadorRequest();
                            request.publishId = publishId;
                            raldadorManager.requestClient.requestRaldador("1", request,
                                    raldador -> raldadorManager.dispatchResult(callback, raldador));
                        }
                    }
                } else {
                    // With the reward feature off, success is reported only by this toast.
                    ToastUtils.showToast(AppContext.getContext(),
                            R.string.template_create_upload_success);
                }
            }
        });
    }
}
