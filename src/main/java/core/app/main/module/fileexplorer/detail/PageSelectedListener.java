/*
 * Plays the video on the page the pager settles on and pauses the page that leaves the screen.
 * Both callbacks find the FilePathAdapter.Holder at the given adapter position and do nothing when
 * there is none.
 */
package core.app.main.module.fileexplorer.detail;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;

import core.app.main.module.fileexplorer.detail.adapter.FilePathAdapter;

/**
 * The download pager's shown page plays its video; a page leaving the screen stops.
 */
public class PageSelectedListener implements VerticalPagerLayoutManager.OnViewPagerListener {
    public final DownloadDetailPageActivity activity;

    public PageSelectedListener(DownloadDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        FilePathAdapter.Holder holder = holderAt(position);
        if (holder != null) {
            // play starts only holders bound to a video file. Picture pages ignore it.
            holder.play();
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        FilePathAdapter.Holder holder = holderAt(position);
        if (holder != null) {
            holder.stop();
        }
    }

    private FilePathAdapter.Holder holderAt(int position) {
        // The holder is null when the position is not currently laid out, or when the view at that
        // position is not a FilePathAdapter.Holder. In either case the callback is skipped rather
        // than failing.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof FilePathAdapter.Holder ? (FilePathAdapter.Holder) holder : null;
    }
}
