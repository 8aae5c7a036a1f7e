/*
 * Gives the loader the topic's poster URL, read from the activity's topic info only when
 * getPosterUrl is called rather than stored at construction.
 */
package app.clip.video.home.topic;

import app.clip.status.loader.api.ImageSource;

import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;

/** The topic's poster, loaded to colour the header (TopicColorResultListener). */
public class TopicColorBitmapListener implements ImageSource {
    public final TopicDetailActivity activity;

    public TopicColorBitmapListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getPosterUrl() {
        return TopicDetailActivity.getTopicInfo(activity).getPoster();
    }
}
