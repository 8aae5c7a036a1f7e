package core.app.feature.detail.item;

import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A post page of the detail pager: the post as the feeds and the detail endpoint give it.
 */
public class PostItem extends DetailPageItem {
    public final PostResource resource;
    public final String resourceId;

    public PostItem(PostResource resource) {
        super(TYPE_POST);
        this.resource = resource;
        this.resourceId = resource.getResourceId();
    }
}
