package app.feed.ad;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHolder;

/**
 * The row of an item no list knows how to show: an empty view.
 */
public class EmptyViewHolder extends BaseHolder {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
