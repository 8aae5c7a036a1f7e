package app.clip.core.data.model;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

/** A post of a feed list: the post as the server sent it and its id. */
public class PostItem extends FeedItem {

    public static final int VIEW_TYPE = 1;

    public final PostResource resource;
    public final String id;

    public PostItem(PostResource resource) {
        this.resource = resource;
        this.id = resource.getId();
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
