/*
 * Hands the loader the topic's poster URL, looked up through the activity on each getPosterUrl
 * call, so it reflects the topic info at load time.
 */
package app.clip.video.home.topic;

import app.clip.status.loader.api.ImageSource;

import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;

/** The topic's poster as the header's background picture. */
public class TopicHeaderBitmapListener implements ImageSource {
    public final TopicDetailActivity activity;

    public TopicHeaderBitmapListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getPosterUrl() {
        return TopicDetailActivity.getTopicInfo(activity).getPoster();
    }
}
