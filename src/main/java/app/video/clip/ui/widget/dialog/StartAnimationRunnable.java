package app.video.clip.ui.widget.dialog;

import com.airbnb.lottie.LottieAnimationView;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;

/**
 * Posted by VideoCircleGuideDialog.show: plays the guide animation once the dialog's views are
 * attached, unless the dialog has been closed in between.
 */
public class StartAnimationRunnable implements Runnable {
    public final VideoCircleGuideDialog dialog;

    public StartAnimationRunnable(VideoCircleGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        LottieAnimationView view = dialog.findViewById(R.id.animation_view);
        if (view != null && dialog.isShowing()) {
            view.playAnimation();
        }
    }
}
