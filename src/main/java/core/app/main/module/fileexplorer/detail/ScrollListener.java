/*
 * Pauses every video on screen as soon as the user starts dragging the download pager. Other
 * scroll states are ignored.
 */
package core.app.main.module.fileexplorer.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;

import core.app.main.module.fileexplorer.detail.adapter.FilePathAdapter;

/**
 * Videos on the download pager pause while the user drags between pages.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final DownloadDetailPageActivity activity;

    public ScrollListener(DownloadDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the start of a drag matters here. Settling and idle leave playback alone, and
        // playback restarts only through Holder.play.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        // The loop covers every attached child, not just the current page, because two pages are
        // partly visible while dragging.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FilePathAdapter.Holder) {
                ((FilePathAdapter.Holder) holder).stop();
            }
        }
    }
}
