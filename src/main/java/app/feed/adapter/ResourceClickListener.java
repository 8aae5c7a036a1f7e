/*
 * Handles a click on one home-feed row, with the adapter, a fixed position and a holder bound at
 * construction. On click it copies the adapter's rows, drops the leading topic row and, on
 * trending, a header row, then opens the detail page at the position shifted by the rows dropped;
 * ad holders open nothing. It then reports the click as item and releases a video holder's player.
 */
package app.feed.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.magic.report.BroadcastReporter;
import app.feed.ad.holder.BaseHolder;
import app.feed.ad.holder.VideoViewHolder;
import app.feed.ad.AdFeedViewHolder;

import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vodplayer.EmbeddedVodPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页瀑布流点击事件监听
 */
public class ResourceClickListener implements View.OnClickListener {

    public final PostGridAdapter adapter;

    public final int position;

    public final BaseHolder holder;

    public ResourceClickListener(PostGridAdapter adapter, int position, BaseHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {

        // The copy is taken at click time, so rows added after construction are seen, although
        // position stays fixed.
        ArrayList<PostResource> resourceList = new ArrayList<>(adapter.resources);
        int  playPosition = 0;


        if (holder instanceof VideoViewHolder) {
            EmbeddedVodPlayer videoPlayer = ((VideoViewHolder) holder).videoPlayer;
            if (videoPlayer != null) {
                long currentPosition = videoPlayer.getCurrentPosition();
                // Positions beyond int range are sent as -1.
                playPosition = currentPosition > Integer.MAX_VALUE ? -1 : (int) currentPosition;
            }
        }
        if (holder instanceof AdFeedViewHolder) {
        } else {
            // Trending lists start with the topic row and, when shown, the header row; both are
            // dropped and the index shifts by the rows dropped. Other channels drop only the topic row.
            if (TextUtils.equals(adapter.channel, "trending")) {
                resourceList.remove(0);
                if (TextUtils.equals(resourceList.get(0).getKind(), "header")) {
                    resourceList.remove(0);
                }
                // Example: with rows [topic, header, A, B] and a click at 3, the copy becomes [A,
                // B], 2 rows were dropped, and the page opens at 1, which is B. Operation and
                // hot-word rows stay in, unlike in the adapter's own listener.
                DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(),
                        resourceList,
                        position - (adapter.resources.size() - resourceList.size()),
                        adapter.channel,
                        playPosition,
                        adapter.dataFetcher.getRefreshType());
            } else {
                resourceList.remove(0);
                DetailPageActivity.startSelfForResultFromHome((Activity) holder.itemView.getContext(),
                        resourceList, position - 1,
                        adapter.channel,
                        playPosition,
                        adapter.dataFetcher.getRefreshType());
            }
        }

        try {
            // Runs for ad holders too and indexes the untrimmed list.
            BroadcastReporter.reportHomeTopicClick(adapter.resources.get(position), adapter.channel, "item");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).releasePlayer();
        }
    }


}
