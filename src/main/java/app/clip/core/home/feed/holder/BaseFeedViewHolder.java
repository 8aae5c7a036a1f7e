package app.clip.core.home.feed.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHomeViewHolder;

/**
 * A home feed row that belongs to one tab (tabId), such as the feed's native ad row.
 */
public abstract class BaseFeedViewHolder extends BaseHomeViewHolder {
    public final String tabId;

    public BaseFeedViewHolder(@NonNull View itemView, String tabId) {
        super(itemView, tabId);
        this.tabId = tabId;
    }
}
