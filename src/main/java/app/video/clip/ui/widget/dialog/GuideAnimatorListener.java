package app.video.clip.ui.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;

/**
 * The coin ring guide plays its animation once: when it has run to its end the guide closes by
 * itself, as "Got it" would. A cancelled animation (the dialog closing) does nothing more.
 */
public class GuideAnimatorListener extends AnimatorListenerAdapter {
    public final VideoCircleGuideDialog dialog;
    public boolean cancelled = false;

    public GuideAnimatorListener(VideoCircleGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
