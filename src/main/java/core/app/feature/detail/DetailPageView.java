package core.app.feature.detail;

import android.content.Context;
import android.content.Intent;

import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import java.util.List;

import core.app.feature.detail.item.DetailPageItem;

/**
 * What a PagePresenter asks of the detail page (DetailPageActivity).
 */
public interface DetailPageView {
    /** The fetcher then follows the page's lifecycle (its requests are cancelled on destroy). */
    void addLifecycleObserver(UiBaseNetDataFetcher fetcher);

    void showErrorBlankView();

    void dismissErrorBlankView();

    /** The presenter's data list changed; null means the post asked for has been deleted. */
    void adapterUpdateData(List<DetailPageItem> dataList);

    void adapterInsertData(int position, PostResource item);

    /** The result the page returns to its caller (position, resource id, list). */
    void setStartResult(int resultCode, Intent intent);

    Context getContext();

    /** Shows the like guide (true) or the swipe guide (false). */
    void showGuideView(boolean bLike);
}
