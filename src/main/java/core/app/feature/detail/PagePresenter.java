package core.app.feature.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import app.base.common.util.thread.TaskExecutor;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.app.feature.detail.item.PostItem;
import core.app.feature.detail.item.DetailPageItem;

/**
 * Loads the posts of the detail pager and keeps the page's result up to date. Subclasses pick
 * where the posts come from (one post by id, or the list the caller passed plus more pages of the
 * same source). The data list is shared with the page's adapter.
 */
public abstract class PagePresenter implements LifecycleObserver {
    public static final String GUIDE_PREFS = "detail_page_guide";
    public static final String KEY_SWIPE_GUIDE_SHOWN = "key_swipe_guide_shown";
    public static final String KEY_LIKE_GUIDE_SHOWN = "key_like_guide_shown";
    public static final long GUIDE_DELAY_MS = 600L;

    public final DetailPageView view;
    public final String pageFrom;
    public final List<DetailPageItem> dataList = new ArrayList<>();
    public VerticalPagerLayoutManager layoutManager;
    public int startPosition = 0;
    public int currentPosition = 0;
    public boolean loading = false;
    public boolean hasMore = true;

    public PagePresenter(DetailPageView view, String pageFrom) {
        this.view = view;
        this.pageFrom = pageFrom;
    }

    public void handleIntent(Intent intent) {
        startPosition = Math.max(0, intent.getIntExtra(DetailPageActivity.KEY_LIST_POSITION, 0));
    }

    public List<DetailPageItem> getDataList() {
        return dataList;
    }

    public void setLayoutManager(VerticalPagerLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** The first load, run once the page's list is set up. */
    public abstract void loadData();

    public void retry() {
        view.dismissErrorBlankView();
        loadData();
    }

    /** Asks the source for the posts after the last one shown; a source of one post has none. */
    public void loadMore() {
    }

    public boolean canLoadMore() {
        return hasMore && !loading;
    }

    /** The page at position is now the one shown: it becomes the page's result. */
    public void onPageSelected(int position) {
        currentPosition = position;
        updateResult();
    }

    /** A post deleted from this page leaves the list (and the result). */
    public void removePost(String publishId) {
        for (int i = dataList.size() - 1; i >= 0; i--) {
            DetailPageItem item = dataList.get(i);
            if (item instanceof PostItem && TextUtils.equals(((PostItem) item).resource.getPublishId(), publishId)) {
                dataList.remove(i);
                if (currentPosition > i || currentPosition >= dataList.size()) {
                    currentPosition = Math.max(0, currentPosition - 1);
                }
            }
        }
        view.adapterUpdateData(dataList);
        updateResult();
    }

    /** Replaces the list with these posts and shows the one at position. */
    public void showResources(List<PostResource> resources, int position) {
        dataList.clear();
        for (PostResource resource : resources) {
            if (resource != null) {
                dataList.add(new PostItem(resource));
            }
        }
        view.adapterUpdateData(dataList);
        currentPosition = Math.min(position, Math.max(0, dataList.size() - 1));
        if (layoutManager != null) {
            layoutManager.scrollToPosition(currentPosition);
        }
        updateResult();
        showGuide();
    }

    /**
     * Adds the posts of the next page after the last one, leaving out any already in the list.
     * Returns how many were added.
     */
    public int appendResources(List<PostResource> resources) {
        Set<String> ids = new HashSet<>();
        for (DetailPageItem item : dataList) {
            if (item instanceof PostItem) {
                ids.add(((PostItem) item).resource.getResourceId());
            }
        }
        int added = 0;
        if (resources != null) {
            for (PostResource resource : resources) {
                if (resource != null && ids.add(resource.getResourceId())) {
                    dataList.add(new PostItem(resource));
                    added++;
                }
            }
        }
        view.adapterUpdateData(dataList);
        updateResult();
        return added;
    }

    public PostItem getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        DetailPageItem item = dataList.get(position);
        return item instanceof PostItem ? (PostItem) item : null;
    }

    /** Every post of the list, in order, as the caller's list holds them. */
    public ArrayList<PostResource> getResources() {
        ArrayList<PostResource> list = new ArrayList<>();
        for (DetailPageItem item : dataList) {
            if (item instanceof PostItem) {
                list.add(((PostItem) item).resource);
            }
        }
        return list;
    }

    /**
     * The page returns the shown position, its resource id and the whole list, so the caller can
     * scroll to where the user left off and take the posts loaded here.
     */
    public void updateResult() {
        Intent intent = new Intent();
        intent.putExtra(DetailPageActivity.KEY_RESULT_CURRENT_POSITION, currentPosition);
        PostItem item = getItem(currentPosition);
        intent.putExtra(DetailPageActivity.KEY_RESULT_CURRENT_RES_ID, item != null ? item.resourceId : null);
        intent.putParcelableArrayListExtra(DetailPageActivity.KEY_RESULT_CURRENT_DATA_LIST, getResources());
        view.setStartResult(DetailPageActivity.RESULT_CODE, intent);
    }

    /**
     * Each guide shows once: the swipe guide when there is a next post to swipe to, otherwise the
     * like guide.
     */
    public void showGuide() {
        Context context = view.getContext();
        if (context == null || dataList.isEmpty()) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(GUIDE_PREFS, Context.MODE_PRIVATE);
        String key = currentPosition < dataList.size() - 1 ? KEY_SWIPE_GUIDE_SHOWN : KEY_LIKE_GUIDE_SHOWN;
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        // Shown once the page is on screen: the like guide is a popup that needs the window.
        TaskExecutor.mainHandler.postDelayed(() -> {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                view.showGuideView(KEY_LIKE_GUIDE_SHOWN.equals(key));
            }
        }, GUIDE_DELAY_MS);
    }
}
