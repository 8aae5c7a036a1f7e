package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog;

/** The expire dialog's close icon: closes it (and stops its tick). */
public class ExpireCloseClickListener implements View.OnClickListener {
    public final ExpireDialog dialog;

    public ExpireCloseClickListener(ExpireDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
