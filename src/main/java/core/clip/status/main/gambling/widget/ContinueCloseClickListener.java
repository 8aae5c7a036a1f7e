/*
 * Click handler that only dismisses the continue dialog it holds; unlike ContinueClickListener it
 * never calls loadAd.
 */
package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog;

/** The continue dialog's close icon. */
public class ContinueCloseClickListener implements View.OnClickListener {
    public final ContinueDialog dialog;

    public ContinueCloseClickListener(ContinueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
