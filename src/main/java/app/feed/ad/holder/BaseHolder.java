package app.feed.ad.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A row of the app's post lists (home feed, search and topic results, a person's posts and likes).
 * The adapter hands it the page it is on (channel, keyword, source, page name, topic) and binds a
 * post; the scroll listeners tell it when the list moved, and the adapter releases it when
 * recycled.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public String channel;
    public String keyword;
    public String sourceTag;
    public String pageName;
    public SearchTopicInfo.TopicInfo topicInfo;
    public PostResource item;
    public int position = -1;
    public RecyclerView.Adapter<?> adapter;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's view from a layout, laid out for parent but not added to it. */
    public static View createView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return createView(parent, layoutId);
    }

    public static View inflateView(ViewGroup parent, int layoutId) {
        return createView(parent, layoutId);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** Shows the post (null for a row without one) at the position. */
    public void bind(int position, PostResource resource) {
        this.position = position;
        bindData(position, resource);
    }

    public void bindData(int position, PostResource resource) {
        bindData(position, (Object) resource);
    }

    public void bindData(int position, Object object) {
        this.item = object instanceof PostResource ? (PostResource) object : null;
    }

    /** The list settled or moved while this row is attached. */
    public void onVisibleHolder(RecyclerView recyclerView) {
    }

    public void onRecyclerScrolled(RecyclerView recyclerView) {
        onVisibleHolder(recyclerView);
    }

    /** The row leaves the list: stop what it plays or loads. */
    public void recycle() {
    }

    public void release() {
        recycle();
    }

    public void onRecycled() {
        recycle();
    }
}
