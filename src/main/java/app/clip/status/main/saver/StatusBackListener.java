package app.clip.status.main.saver;

import android.app.Activity;
import android.view.View;

/**
 * The status saver's back button: closes the page.
 */
public class StatusBackListener implements View.OnClickListener {
    public final Activity activity;

    public StatusBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
