package lib.clip.app.launch.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinelin.clipstatusvideo.launch.LaunchActivity;

import scheme.VclipUriUtils;

/**
 * The intent a link opened from the launcher turns into: an app link goes back to LaunchActivity
 * as a plain view of the link (so its path is routed), any other link to whatever handles it;
 * the extras of the original intent travel along.
 */
public class BusinessIntentRouter {

    private static final BusinessIntentRouter INSTANCE = new BusinessIntentRouter();

    public static BusinessIntentRouter getInstance() {
        return INSTANCE;
    }

    public Intent buildIntent(Context context, Uri uri, Intent source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (VclipUriUtils.isVclipUri(uri)) {
            intent.setClass(context, LaunchActivity.class);
        }
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        return intent;
    }
}
