package app.magic.listeners;

import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

import lib.clip.app.main.template.publish.task.MagicPublisher;

/**
 * After the magic video is posted, its cover picture goes up too when it may; a refused cover is
 * dropped silently (the video is already out).
 */
public class MagicPublishNetListener implements MagicPublisher.UploadCallback {
    public final PublishMagicStatusActivity activity;

    public MagicPublishNetListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadAllowed() {
        activity.publishMagicImage();
    }

    @Override
    public void onUploadRefused(int reason) {
    }
}
