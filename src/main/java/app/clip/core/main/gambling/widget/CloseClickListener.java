/*
 * Dismisses the card-expired dialog it was built with when the close icon is tapped.
 */
package app.clip.core.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.CardExpireDialog;

/** The card-expired dialog's close icon. */
public class CloseClickListener implements View.OnClickListener {
    public final CardExpireDialog dialog;

    public CloseClickListener(CardExpireDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
