package app.clip.video.home.topic;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;

/** When the topic's list comes to rest, the last row on screen is reported as seen. */
public class TopicDetailScrollListener extends RecyclerView.OnScrollListener {
    public final TopicDetailActivity activity;

    public TopicDetailScrollListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            TopicDetailActivity.refreshCurrentItem(activity);
        }
    }
}
