/*
 * Copies the publish result's fields from the DownloadManager argument (the DownloadItem is not
 * read) onto a new PostResource. When a login session exists, the signed-in user becomes the
 * author. Then, on the UI thread, the post is inserted after the shown page and the page's result
 * is rebuilt.
 */
package core.app.feature.detail;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

import app.base.common.util.thread.TaskExecutor;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;

/**
 * On a trending detail page, a post the user has just published joins the pager right after the
 * page being watched (as the trending feed puts it at its top), built from the publish result the
 * same way the feed does.
 */
public class TrendingListener implements PublishTaskListener {
    public final DetailPageActivity activity;

    public TrendingListener(DetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPublishSuccess(DownloadManager v, DownloadItem item) {
        final PostResource resource = new PostResource();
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
        // With no login session the post carries no author info.
        LoginSession session = AccountManager.AccountHolder.INSTANCE.accountState.loginSession;
        if (session != null) {
            ResourceAuthorInfo authorInfo = new ResourceAuthorInfo();
            authorInfo.setNickname(session.nickname);
            authorInfo.setUid(session.uid);
            authorInfo.setAvatarUrl(session.avatarUrl);
            resource.setAuthorInfo(authorInfo);
        }
        // The resource is built on the thread that delivers the callback; the list and page
        // changes run on the UI thread, and only if the page is still open with a presenter.
        TaskExecutor.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.presenter == null) {
                return;
            }
            // Example: watching position 3 inserts the post at 4, so it is the next page a swipe
            // reaches.
            activity.adapterInsertData(activity.currentPosition + 1, resource);
            // Rebuilds the result so the list returned to the caller reflects the insert.
            activity.presenter.updateResult();
        });
    }
}
