/*
 * Holds one pager page and drives it through the adapter's shared player. bind fills the header,
 * the action column and the cover. onSelected reports the view and starts the page's video in its
 * container, handing the player the cover view. onReleased stops the video only when this page's
 * url is the one playing. A GestureDetector splits single taps (pause toggle) from double taps
 * (like). An attach listener keeps the holder registered with LikeManager only while it is
 * attached, and onLikeChanged then refreshes the icon and the count.
 */
package app.video.detail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.view.DeletePostDialog;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.List;

import analytics.AppUtils;
import app.image.ImageLoader;
import app.like.LikeChangeListener;
import app.like.LikeManager;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import core.app.feature.detail.DeletePostHandler;
import core.app.feature.detail.PageDataHolder;
import core.app.feature.detail.PostAdapter;
import core.app.feature.detail.item.PostItem;

/**
 * One page of the detail pager: the post's cover (and its video while the page is shown), the
 * author and title, and the like, share and download column. A tap pauses or resumes the video, a
 * double tap likes. The like state follows LikeManager while the page is on screen.
 */
public class DetailViewHolder extends RecyclerView.ViewHolder implements LikeChangeListener {
    /**
     * onLikeChanged ignores like events of any other media type.
     */
    public static final int MEDIA_TYPE_POST = 2;

    public final PostAdapter adapter;
    public final PageDataHolder dataHolder;
    public final PostActionHolder actionHolder;
    public final PostHeaderHolder headerHolder;
    public final ImageView coverView;
    public final FrameLayout videoContainer;
    public final View actionsLayout;
    public PostItem item;
    public String resourceId;
    public DeletePostHandler deleteHandler;

    public DetailViewHolder(@NonNull View itemView, PostAdapter adapter, PageDataHolder dataHolder) {
        super(itemView);
        this.adapter = adapter;
        this.dataHolder = dataHolder;
        actionHolder = new PostActionHolder(itemView, dataHolder.pageFrom);
        headerHolder = new PostHeaderHolder(itemView);
        coverView = itemView.findViewById(R.id.iv_cover);
        videoContainer = itemView.findViewById(R.id.video_container);
        actionsLayout = itemView.findViewById(R.id.actions_layout);

        GestureDetector detector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down claims the gesture; the touch listener passes this result
                // on, and without it the detector would get no later events and neither tap
                // callback would fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The pause only toggles when the shared player is playing this page's own video,
                // so a tap on a picture page, or during another page's playback, does nothing.
                if (adapter.player != null && adapter.player.isPlaying(videoUrl())) {
                    adapter.player.togglePause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (item != null && !isAdvert()) {
                    actionHolder.onDoubleClick();
                }
                return true;
            }
        });
        itemView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Registration follows window attachment, so a recycled page that has been
                // detached off screen gets no like updates.
                LikeManager.getInstance().register(DetailViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LikeManager.getInstance().unregister(DetailViewHolder.this);
            }
        });
    }

    public void bind(PostItem item) {
        // This is true only when the very same PostItem object is bound again; an equal but new
        // object counts as a different post.
        boolean samePost = this.item == item;
        this.item = item;
        resourceId = item.resourceId;
        PostResource post = item.resource;
        headerHolder.bind(item);
        if (isAdvert()) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
            actionHolder.bind(item);
        }
        if (samePost && adapter.player != null && adapter.player.isPlaying(videoUrl())) {
            // A rebind of the page being played keeps its video (and the cover it hid).
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        // A GIF loads its animation from the jump url into the cover; every other kind shows the
        // poster image.
        if (TextUtils.equals(PostResource.KIND_GIF, post.getKind())) {
            ImageLoader.loadGif(coverView, post.getJumpUrl(), 0);
        } else {
            ImageLoader.loadImage(coverView, post.getPosterUrl(), 0);
        }
    }

    public boolean isAdvert() {
        return item != null && TextUtils.equals(PostResource.KIND_ADVERT, item.resource.getKind());
    }

    /** The video this page plays, or null for a picture, a GIF or an advert. */
    public String videoUrl() {
        // For example, a video post yields its jump url, while a GIF post, whose jump url is also
        // media, yields null, so the player never touches it.
        if (item == null || !TextUtils.equals(PostResource.KIND_VIDEO, item.resource.getKind())) {
            return null;
        }
        return item.resource.getJumpUrl();
    }

    /** The page is now the one shown: its video starts and the view is reported. */
    public void onSelected(VideoPlayer player) {
        if (item == null) {
            return;
        }
        // The report comes before the kind check, so pictures and GIFs are counted as shown too.
        AppUtils.reportDetailShow(dataHolder.pageFrom, item.resource);
        String url = videoUrl();
        if (player != null && !TextUtils.isEmpty(url)) {
            player.play(videoContainer, url, coverView);
        }
    }

    /** The page left the screen: its video and animations stop. */
    public void onReleased(VideoPlayer player) {
        String url = videoUrl();
        // The url is checked first, so releasing a page never stops a video that another page has
        // just started.
        if (player != null && url != null && player.isPlaying(url)) {
            player.stop();
        }
        // Animations and the progress poller stop for every kind of page, video or not.
        actionHolder.cancelAnimations();
        actionHolder.stopProgressPoller();
    }

    /**
     * The title bar's more menu for this post: share, and delete when the post is the signed-in
     * user's own. from names the menu in the click report.
     */
    public void showMoreMenu(String pageFrom, String from) {
        if (item == null) {
            return;
        }
        Context context = itemView.getContext();
        final PostResource post = item.resource;
        AppUtils.reportDetailClick(pageFrom, from, item);
        // Actions are kept as string ids, so the clicked index maps back to its action; share is
        // always index 0.
        final List<Integer> actions = new ArrayList<>();
        actions.add(R.string.share);
        if (isOwnPost(post)) {
            actions.add(R.string.delete_post);
        }
        CharSequence[] labels = new CharSequence[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(actions.get(i));
        }
        new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> {
                    if (actions.get(which) == R.string.share) {
                        actionHolder.openShareDialog(context, post, null);
                    } else {
                        showDeleteDialog(context, post);
                    }
                })
                .show();
    }

    public void showDeleteDialog(Context context, PostResource post) {
        DeletePostDialog dialog = new DeletePostDialog(context);
        // deleteHandler is assigned outside this class and passed to the dialog as it stands.
        dialog.setOnDeleteListener(deleteHandler);
        dialog.setPublishId(post.getPublishId());
        dialog.setResource(post);
        dialog.show();
    }

    public static boolean isOwnPost(PostResource post) {
        LoginSession session = AccountManager.AccountHolder.INSTANCE.accountState.loginSession;
        // A signed-out session or an empty uid never matches, so an empty author id cannot make a
        // post look owned.
        return session != null && !TextUtils.isEmpty(session.uid) && TextUtils.equals(session.uid, post.getAuthorId());
    }

    @Override
    public void onLikeChanged(int mediaType, String id, int action) {
        // Events are matched on the publish id, the same id the delete dialog gets; events for
        // other posts are ignored.
        if (mediaType != MEDIA_TYPE_POST || item == null || !TextUtils.equals(id, item.resource.getPublishId())) {
            return;
        }
        boolean liked = LikeManager.getInstance().isLiked(item.resource);
        // The icon fades only when its state differs, so an event that finds the icon already
        // right plays no animation; the count is rewritten every time.
        if (actionHolder.likeIconView.isSelected() != liked) {
            actionHolder.fadeLikeIcon(liked);
        }
        actionHolder.likeCountView.setText(AppUtils.formatCount(item.resource.getLikeCount()));
    }
}
