/*
 * Copies one post's cover, title, author and like count into the cell; the constructor looks up
 * each view once and bindData is called again whenever a recycled cell gets a new post, so every
 * bound view is set on each call.
 */
package app.clip.main.home.holder.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHolder;
import app.image.ImageLoader;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A post cell of the two-column home grid: cover, title, author (avatar and name) and likes. A
 * view the layout lacks is skipped; a post without a title hides the title line.
 */
public class ResourceHolder extends BaseHolder {
    public final ImageView coverView;
    public final TextView titleView;
    public final ImageView avatarView;
    public final TextView userNameView;
    public final TextView likeCountView;

    /**
     * Any of the five views may be null when the inflated layout lacks its id; bindData checks
     * each one before use. The channel is stored on the base holder's field.
     */
    public ResourceHolder(@NonNull View itemView, String channel) {
        super(itemView);
        this.channel = channel;
        coverView = itemView.findViewById(R.id.thumbnail_img);
        titleView = itemView.findViewById(R.id.tv_title);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        userNameView = itemView.findViewById(R.id.tv_user_name);
        likeCountView = itemView.findViewById(R.id.tv_like_count);
    }

    @Override
    public void bindData(int position, PostResource post) {
        // The item is stored before the null check, so a null post still replaces the held item,
        // but the views keep whatever the previous bind put there.
        this.item = post;
        if (post == null) {
            return;
        }
        if (coverView != null) {
            // R.drawable.poster_default is passed to the loader as the cover's default image.
            ImageLoader.loadImage(coverView, post.getPosterUrl(), R.drawable.poster_default);
        }
        if (titleView != null) {
            titleView.setText(post.getTitle());
            // Visibility is set on every bind, not only to hide, because a recycled cell whose
            // earlier post had no title would otherwise stay GONE.
            titleView.setVisibility(TextUtils.isEmpty(post.getTitle()) ? View.GONE : View.VISIBLE);
        }
        if (userNameView != null) {
            userNameView.setText(post.getAuthorName());
        }
        // Needs author info for the avatar URL; without it no avatar load is started.
        if (avatarView != null && post.getAuthorInfo() != null) {
            ImageLoader.loadAvatar(post.getAuthorInfo().getAvatarUrl(), avatarView);
        }
        if (likeCountView != null) {
            // The count is shown as a plain number, e.g. 1500 shows "1500".
            likeCountView.setText(String.valueOf(post.getLikeCount()));
        }
    }
}
