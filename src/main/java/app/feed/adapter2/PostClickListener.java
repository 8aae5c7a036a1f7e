/*
 * Opens the detail page at the tapped post with a copy of the adapter's items, then logs the click
 * for analytics.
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

public class PostClickListener implements View.OnClickListener {
    public final PostAdapter adapter;
    public final BaseHolder holder;
    public final int position;

    public PostClickListener(PostAdapter adapter, BaseHolder baseHolder, int position) {
        this.adapter = adapter;
        this.holder = baseHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ArrayList<PostResource> list = new ArrayList<>(adapter.items);
        // The context is cast to Activity; the adapter's pageName, channel and the fetcher's
        // current page go with the list.
        DetailPageActivity.startSelfForResult2((Activity) holder.itemView.getContext(),
                list, position, adapter.pageName, adapter.channel, adapter.dataFetcher.getPage());
        // The isEmpty check keeps a null pageName away from equals; "personal_center_post" logs a
        // post click with lastPublishId, other pages log a publisher page click.
        if(!TextUtils.isEmpty(adapter.pageName) && adapter.pageName.equals("personal_center_post")) {
            AppUtils.logPersonalCenterClick("item", "post", adapter.lastPublishId);
        } else {
            AppUtils.logPublisherPageClick(adapter.pageName, "item", adapter.channel);
        }

    }
}
