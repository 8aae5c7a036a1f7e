package app.feed.ad.holder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link a feed row carries (a topic, an operation banner, a hot word) inside the app: the
 * app's own vclip links go to its link router, other links to whatever shows them.
 */
public final class LinkOpener {

    private LinkOpener() {
    }

    /** Returns whether something was opened. */
    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if ("vclip".equals(intent.getData().getScheme())) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
