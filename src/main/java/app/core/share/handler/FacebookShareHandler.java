package app.core.share.handler;

import android.app.Activity;
import android.content.Context;

import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

import java.lang.ref.WeakReference;

/**
 * Shares into Facebook or Facebook Lite (the target's package). The activity given to
 * {@link #init} starts the share when the caller has no activity of its own.
 */
public class FacebookShareHandler extends AppShareHandler {

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public FacebookShareHandler() {
        super(null);
    }

    public void init(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public boolean share(Context context, ShareContent content, ShareTarget target) {
        Activity host = activity.get();
        boolean useHost = !(context instanceof Activity) && host != null && !host.isFinishing();
        return super.share(useHost ? host : context, content, target);
    }
}
