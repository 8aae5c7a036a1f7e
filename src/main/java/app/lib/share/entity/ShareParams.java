package app.lib.share.entity;

import app.analytics.AnalyticsEvent;
import app.basic.share.ShareManager;
import app.basic.share.content.ShareContent;

/**
 * Sharing the app itself from the personal center: the share text from the share settings.
 */
public class ShareParams extends ShareContent {

    /** {@code from} names the entry; {@link #statEvent} is its "share_click" event. */
    public static ShareParams create(String from) {
        ShareParams params = new ShareParams();
        params.from = from;
        params.fileInfo.from = from;
        params.fileInfo.resourceType = "app";
        params.text = ShareManager.getInstance().config.content;
        params.statEvent = AnalyticsEvent.newReport("vclip_share", "share_click");
        params.statEvent.put("from", from);
        return params;
    }
}
