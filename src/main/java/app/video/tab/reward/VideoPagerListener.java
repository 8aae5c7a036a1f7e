package app.video.tab.reward;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.detail.VerticalPagerLayoutManager;

import app.clip.core.ui.videotab.holder.VideoTabItemHolder;

/**
 * The video tab's pager: the page that comes to rest plays (while the tab is shown), the one it
 * replaces closes its video, and resting on the last page loads the next ones.
 */
public class VideoPagerListener implements VerticalPagerLayoutManager.OnViewPagerListener {

    public final VideoTabFragment fragment;
    public VideoTabItemHolder current;

    public VideoPagerListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        if (fragment.isDestroyed) {
            return;
        }
        RecyclerView.ViewHolder holder =
                VideoTabFragment.getRecyclerView(fragment).findViewHolderForAdapterPosition(position);
        if (holder instanceof VideoTabItemHolder && holder != current) {
            if (current != null) {
                current.onInvisible();
            }
            current = (VideoTabItemHolder) holder;
            if (fragment.visibleToUser) {
                current.onVisible();
            }
        }
        if (isBottom) {
            VideoTabFragment.getPresenter(fragment).loadMore();
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        if (current != null && current.getAdapterPosition() == position) {
            current.onInvisible();
            current = null;
        }
    }
}
