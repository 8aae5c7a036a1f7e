package app.video.tab.reward;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.main.video.net.VideoNetDataFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.util.ArrayList;
import java.util.List;

import app.clip.core.data.model.FeedItem;
import core.app.feature.detail.item.PostItem;
import app.clip.core.ui.videotab.adapter.VideoTabAdapter;
import app.clip.core.ui.videotab.config.PageConfig;
import app.clip.core.ui.videotab.holder.VideoTabItemHolder;
import app.clip.core.ui.videotab.reward.VideoRewardHelper;

/**
 * The video tab's data: pages of video posts from VideoNetDataFetcher into videoList (the list
 * the adapter shows). refresh(true) reloads from the newest posts, refresh(false) appends the
 * next page (also when the list nears its end). An empty list after a load shows the error view,
 * whose button loads again. The reward circle follows the shown video's play and pause.
 */
public class VideoTabPresenter implements VideoNetDataFetcher.ResultListener,
        RefreshExRecyclerView.OnLoadMoreListener, PageConfig.OnPlayChangeListener {

    public final VideoTabFragment fragment;
    public final Context context;
    public final VideoNetDataFetcher fetcher = new VideoNetDataFetcher();
    public final ArrayList<FeedItem> videoList = new ArrayList<>();
    public boolean loading = false;
    public boolean refreshing = false;
    public boolean bound = false;

    public VideoTabPresenter(VideoTabFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        fetcher.setListener(this);
        VideoRewardHelper.getMInstance().refreshRewardState();
    }

    /** true: the newest posts replace the list; false: the next page is appended. */
    public void refresh(boolean refresh) {
        bindViews();
        if (loading && !refresh) {
            return;
        }
        loading = true;
        refreshing = refresh;
        fetcher.loadPosts(refresh);
    }

    public void loadMore() {
        if (!loading) {
            refresh(false);
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /** Joins the fragment's views once they exist (the tab's first show). */
    public final void bindViews() {
        if (bound || VideoTabFragment.getAdapter(fragment) == null) {
            return;
        }
        bound = true;
        fragment.pageConfig.playChangeListener = this;
        VideoTabFragment.getAdapter(fragment).setItems(videoList);
        VideoTabFragment.getRecyclerView(fragment).setOnRefreshListener(this);
        fragment.errorBlankView.setClickListener(fragment::onEmptyClick);
    }

    @Override
    public void onResult(@Nullable app.video.tab.reward.net.ListResult data, List<PostResource> posts, boolean isCache) {
        boolean wasRefresh = refreshing;
        loading = false;
        if (fragment.isDestroyed) {
            return;
        }
        RefreshExRecyclerView recyclerView = VideoTabFragment.getRecyclerView(fragment);
        VideoTabAdapter adapter = VideoTabFragment.getAdapter(fragment);
        recyclerView.setLoadMoreRefreshing(false);
        boolean failed = data == null || !data.isSuccess();
        int oldSize = videoList.size();
        if (posts != null) {
            List<FeedItem> items = new ArrayList<>();
            for (PostResource post : posts) {
                if (PostResource.KIND_VIDEO.equals(post.getKind())) {
                    items.add(new PostItem(post));
                }
            }
            videoList.clear();
            videoList.addAll(items);
        }
        if (!wasRefresh && posts != null && videoList.size() >= oldSize && oldSize > 0) {
            // A next page: only the new pages are added, the shown one keeps playing.
            fragment.onRefreshDone(false);
            adapter.notifyItemRangeInserted(oldSize, videoList.size() - oldSize);
        } else {
            fragment.onRefreshDone(posts != null);
            if (wasRefresh && posts != null) {
                recyclerView.scrollToPosition(0);
                recyclerView.post(this::playCurrent);
            }
        }
        if (!wasRefresh && !failed && data.posts.isEmpty()) {
            recyclerView.setNoMoreData();
        } else if (!wasRefresh && failed && !videoList.isEmpty()) {
            recyclerView.setLoadErrorShowing(true);
        }
        showErrorView(videoList.isEmpty());
    }

    public final void showErrorView(boolean show) {
        ErrorBlankView errorView = fragment.errorBlankView;
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Plays the page shown after the list changed under it. */
    public final void playCurrent() {
        RecyclerView.ViewHolder holder = fragment.getCurrentViewHolder();
        if (fragment.visibleToUser && holder instanceof VideoTabItemHolder
                && !((VideoTabItemHolder) holder).player.isPlaying()) {
            ((VideoTabItemHolder) holder).onVisible();
        }
    }

    @Override
    public void onPlayChanged(boolean playing) {
        if (fragment.isDestroyed || !VideoTabFragment.isRewardVisible(fragment)) {
            return;
        }
        if (playing) {
            VideoTabFragment.getRewardCircleView(fragment).resume();
        } else {
            VideoTabFragment.getRewardCircleView(fragment).pause();
        }
    }
}
