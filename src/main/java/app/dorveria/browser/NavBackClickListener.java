package app.dorveria.browser;

import android.view.View;

import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;

/**
 * The browser bar's back arrow: a page back, or out of the browser on the first page.
 */
public class NavBackClickListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public NavBackClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
