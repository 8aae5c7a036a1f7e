package core.clip.status.web;

import android.content.Context;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;

/**
 * Opens one of the app's H5 pages (the lucky tab's rewards and card pages) in the app's web
 * screen, titled title, with from telling the page where it was opened. An empty URL (no page
 * configured) opens nothing.
 */
public final class WebPageLauncher {

    private WebPageLauncher() {
    }

    public static void launch(Context context, String url, String title, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CustomWebViewActivity.startWebActivity(context, url, title, from, false, CustomWebViewActivity.class);
    }
}
