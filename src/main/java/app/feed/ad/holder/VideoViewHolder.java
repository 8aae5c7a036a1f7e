package app.feed.ad.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vodplayer.EmbeddedVodPlayer;

/**
 * A video post card of the home feed. It shows the play mark over the cover; videoPlayer is the
 * inline player while one plays in the card, and the adapter reads its position before opening the
 * detail pager, then releases it.
 */
public class VideoViewHolder extends BaseHomeViewHolder {
    public EmbeddedVodPlayer videoPlayer;
    public final View playStateView;

    public VideoViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
        playStateView = itemView.findViewById(com.brinelin.clip.status.video.R.id.play_state);
    }

    @Override
    public void bindData(int position, PostResource post) {
        super.bindData(position, post);
        if (playStateView != null) {
            playStateView.setVisibility(View.VISIBLE);
        }
    }

    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void recycle() {
        releasePlayer();
    }
}
