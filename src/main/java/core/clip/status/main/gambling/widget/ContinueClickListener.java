package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;

/** The continue dialog's button: loads (or shows) the reward ad before the card opens. */
public class ContinueClickListener implements View.OnClickListener {
    public final ContinueDialog dialog;

    public ContinueClickListener(ContinueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.loadAd();
    }
}
