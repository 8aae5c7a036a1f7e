/*
 * Opens the detail page at the tapped media item and records the tap for analytics. The adapter's
 * current items are copied into a new list and handed over with this row's position, so the detail
 * screen starts at that item.
 */
package app.feed.adapter2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.feed.ad.holder.BaseHolder;

import analytics.AppUtils;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.ArrayList;

public class MediaClickListener implements View.OnClickListener {
    public final MediaPostAdapter adapter;
    public final BaseHolder holder;
    public final int position;

    public MediaClickListener(MediaPostAdapter adapter, BaseHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ArrayList<PostResource> list = new ArrayList<>(adapter.items);
        // The view's context is cast to Activity, so the list must be hosted in one; the adapter's
        // sourceTag, channel and the fetcher's current page are passed along.
        DetailPageActivity.startSelfForResult2((Activity) holder.itemView.getContext(),
                list, position, adapter.sourceTag, adapter.channel, adapter.dataFetcher.getPage());
        // The personal_center page logs a "like" item click; any other page logs a publisher page
        // click with its channel.
        if (TextUtils.equals(adapter.pageName, "personal_center")) {
            AppUtils.logPersonalCenterClick("item", "like", adapter.pageName);
        } else {
            AppUtils.logPublisherPageClick(adapter.pageName, "item", adapter.channel);
        }
    }
}
