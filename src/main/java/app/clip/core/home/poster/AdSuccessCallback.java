/*
 * Gives the image loader the URL of the header picture, read afresh from the activity's current
 * post on each call.
 */
package app.clip.core.home.poster;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import app.clip.status.loader.api.ImageSource;

/**
 * The picture behind the publisher's header: the publisher's avatar (the post's cover when the
 * publisher has none).
 */
public class AdSuccessCallback implements ImageSource {
    public final PosterActivity activity;

    public AdSuccessCallback(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getPosterUrl() {
        PostResource post = PosterActivity.getPostResource(activity);
        // Null before the page has a post, meaning no URL.
        if (post == null) {
            return null;
        }
        // An avatar that is null or empty falls through to the post's cover URL, which may itself
        // be null.
        if (post.getAuthorInfo() != null && post.getAuthorInfo().getAvatarUrl() != null
                && !post.getAuthorInfo().getAvatarUrl().isEmpty()) {
            return post.getAuthorInfo().getAvatarUrl();
        }
        return post.getPosterUrl();
    }
}
