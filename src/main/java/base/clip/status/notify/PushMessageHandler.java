package base.clip.status.notify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xl.basic.push.bean.PushOriginalMsg;

/**
 * Opens the push message the main screen was started with, once per process: the main screen sets
 * handled when a message was found, and later intents are not looked at again. The message's link
 * (a vclip:// link, which the app's link router opens) is opened inside the app.
 */
public class PushMessageHandler {

    public static class Holder {
        public static final PushMessageHandler INSTANCE = new PushMessageHandler();
    }

    public volatile boolean handled;

    /** A null message or one without a link does nothing; fromServer is not needed to open it. */
    public void handle(Context context, PushOriginalMsg msg, boolean fromServer) {
        if (context == null || msg == null || TextUtils.isEmpty(msg.jumpUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.jumpUrl));
        intent.setPackage(context.getPackageName());
        intent.putExtra("from_push", "push");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // a link no screen of the app opens
        }
    }
}
