/*
 * Finds the card's views once in the constructor and fills them from a post in bindData. Each view
 * is null-checked, so a layout lacking one of them still binds. The constructor that takes a
 * channel also stores the list's channel in BaseHolder's field.
 */
package app.feed.ad.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A post card of the home feed: cover, title, author and likes. The title is the card's action
 * view, which the adapter gives its own click.
 */
public class BaseHomeViewHolder extends BaseHolder {
    public final ImageView coverView;
    public final TextView titleView;
    public final ImageView avatarView;
    public final TextView authorView;
    public final TextView likeCountView;
    public final View actionView;

    public BaseHomeViewHolder(@NonNull View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.thumbnail_img);
        titleView = itemView.findViewById(R.id.tv_title);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        authorView = itemView.findViewById(R.id.tv_user_name);
        likeCountView = itemView.findViewById(R.id.tv_like_count);
        // actionView is the same view as titleView, so hiding the title for an empty title below
        // also hides the action view.
        actionView = titleView;
    }

    public BaseHomeViewHolder(@NonNull View itemView, String channel) {
        this(itemView);
        this.channel = channel;
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return createView(parent, layoutId);
    }

    @Override
    public void bindData(int position, PostResource post) {
        // item is set before the null check, so rebinding with no post drops the previous post,
        // while the views are left as they were.
        this.item = post;
        if (post == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(post.getTitle());
            // TextUtils.isEmpty treats null and "" alike, so either makes the title GONE.
            titleView.setVisibility(TextUtils.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
        }
        if (authorView != null) {
            authorView.setText(post.getAuthorName());
        }
        if (likeCountView != null) {
            // String.valueOf shows the count as given, with no shortening here.
            likeCountView.setText(String.valueOf(post.getLikeCount()));
        }
        if (coverView != null) {
            ImageLoader.loadPostCover(post, coverView);
        }
        // The avatar loads only when author info exists; otherwise the image view is left as it
        // was.
        if (avatarView != null && post.getAuthorInfo() != null) {
            ImageLoader.loadAvatar(post.getAuthorInfo().getAvatarUrl(), avatarView);
        }
    }
}
