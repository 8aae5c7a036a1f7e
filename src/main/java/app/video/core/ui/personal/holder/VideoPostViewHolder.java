package app.video.core.ui.personal.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

/**
 * A liked video in a person's likes grid; the play mark shows over its cover.
 */
public class VideoPostViewHolder extends PostViewHolder {
    public final View playStateView;

    public VideoPostViewHolder(@NonNull View itemView) {
        super(itemView);
        playStateView = itemView.findViewById(R.id.play_state);
    }

    @Override
    public void bindData(int position, PostResource post) {
        super.bindData(position, post);
        if (playStateView != null) {
            playStateView.setVisibility(View.VISIBLE);
        }
    }
}
