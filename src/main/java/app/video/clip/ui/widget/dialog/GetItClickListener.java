package app.video.clip.ui.widget.dialog;

import android.view.View;

import com.brinelin.clipstatusvideo.ui.widget.dialog.VideoCircleGuideDialog;

/** "Got it" closes the coin ring guide (and so runs its dismiss listener). */
public class GetItClickListener implements View.OnClickListener {
    public final VideoCircleGuideDialog dialog;

    public GetItClickListener(VideoCircleGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
