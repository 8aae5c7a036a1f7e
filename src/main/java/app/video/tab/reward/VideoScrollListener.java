package app.video.tab.reward;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clip.core.ui.videotab.holder.VideoTabItemHolder;

/**
 * Swiping between videos is no watching: the reward circle stops while the list is dragged and
 * goes on once it rests on a page whose video plays.
 */
public class VideoScrollListener extends RecyclerView.OnScrollListener {

    public final VideoTabFragment fragment;

    public VideoScrollListener(VideoTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (fragment.isDestroyed || !VideoTabFragment.isRewardVisible(fragment)) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            VideoTabFragment.getRewardCircleView(fragment).pause();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.ViewHolder holder = fragment.getCurrentViewHolder();
            if (holder instanceof VideoTabItemHolder && ((VideoTabItemHolder) holder).player.isPlaying()) {
                VideoTabFragment.getRewardCircleView(fragment).resume();
            }
        }
    }
}
