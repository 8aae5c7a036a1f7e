package core.clip.status.main.gambling.widget;

import android.view.View;

import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog;

/** The expire dialog's "I know" button: closes it (and stops its tick). */
public class IKnowClickListener implements View.OnClickListener {
    public final ExpireDialog dialog;

    public IKnowClickListener(ExpireDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
