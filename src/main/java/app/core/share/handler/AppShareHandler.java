package app.core.share.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

/**
 * Shares straight into one app. Without a package of its own it uses the target's id.
 */
public class AppShareHandler extends ShareHandler {

    public final String packageName;

    public AppShareHandler(String packageName) {
        this.packageName = packageName;
    }

    /** Fails when the app is not installed. */
    @Override
    public boolean share(Context context, ShareContent content, ShareTarget target) {
        String pkg = packageName != null ? packageName : target == null ? null : target.id;
        Intent intent = buildIntent(context, content);
        if (intent == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        intent.setPackage(pkg);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        return start(context, intent);
    }
}
