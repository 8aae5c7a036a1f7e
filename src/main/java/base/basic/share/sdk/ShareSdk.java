package base.basic.share.sdk;

import android.content.Context;

import app.basic.share.ShareManager;
import app.basic.share.ShareProvider;
import app.clip.main.home.share.ShareStats;

/**
 * The share module's setup: the app key of the share settings and the app-wide listener of share
 * results, given once at the main screen's start. The default provider's listener counts each
 * successful share in the rate prompt's record.
 */
public class ShareSdk {

    public static final ShareSdk INSTANCE = new ShareSdk();

    /** Hands out the listener ShareSdk.init is given. */
    public final ShareProvider provider = () -> new ShareManager.ShareListener() {
        @Override
        public void onShareResult(boolean success) {
            if (success) {
                ShareStats.Holder.INSTANCE.tracker.report();
            }
        }
    };

    public Context context;
    public String appKey;
    public ShareManager.ShareListener callback;

    public void init(Context context, String appKey, ShareManager.ShareListener callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.callback = callback;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
