package app.clip.core.ui.videotab.config;

/**
 * What the video tab's adapter and pages need to know of the screen that shows them: where it
 * is (pageFrom, reported with plays and shares) and who follows play and pause (the reward
 * circle fills only while a video plays).
 */
public class PageConfig {

    public interface OnPlayChangeListener {
        void onPlayChanged(boolean playing);
    }

    public String pageFrom;
    public OnPlayChangeListener playChangeListener;
}
