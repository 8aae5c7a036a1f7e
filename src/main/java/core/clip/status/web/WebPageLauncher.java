package core.clip.status.web;

import android.content.Context;
import android.text.TextUtils;

import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;

import analytics.AppUtils;

/**
 * Opens one of the app's H5 pages (the lucky tab's rewards and card pages) in the app's web
 * screen, titled title, with from telling the page where it was opened: the immersive screen (the
 * one with an ad slot) when the link asks for it with xl_showtype=0. An empty URL (no page
 * configured) opens nothing.
 */
public final class WebPageLauncher {

    private WebPageLauncher() {
    }

    public static void launch(Context context, String url, String title, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(CustomWebViewActivity.pkgWebStartIntent(context, from, url, title, false,
                AppUtils.getShowType(url) == 0 ? ImmersiveWebViewActivity.class : CustomWebViewActivity.class));
    }
}
