package app.basic.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;
import app.clip.core.config.AppConfig;
import app.core.share.handler.AppShareHandler;
import app.core.share.handler.MoreShareHandler;
import app.core.share.handler.WhatsAppShareHandler;
import download.FileInfo;

/**
 * Shares posts, files and the app through Android share intents: into one app by package (e.g.
 * WhatsApp, "com.whatsapp") or through the system chooser. From an activity the share is started
 * with request code {@link #REQUEST_CODE_SHARE}; the activity forwards its result to
 * {@link #onActivityResult}, which ends the pending share and tells its listeners. Each share
 * sends the "vclip_share" events "share_to" (when started) and "share_result".
 */
public class ShareManager {

    public static final int REQUEST_CODE_SHARE = 256;
    /** The request code of Facebook's share dialog. */
    public static final int REQUEST_CODE_FACEBOOK = 64207;

    private static final ShareManager INSTANCE = new ShareManager();

    /** The share settings; MainActivity sets them from AppConfig at start. */
    public AppConfig.ShareConfig config = AppConfig.getInstance().shareConfig;
    public ShareProvider provider;
    /** Told whether the next share succeeded; cleared once told. */
    public ResultCallback shareListener;
    /** Told of the next share's result like the listener given to share(); cleared once told. */
    public ShareListener shareResultListener;

    private Pending pending;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** Shares through the system chooser. */
    public void share(Context context, ShareContent content, ShareListener listener) {
        start(context, content, new ShareTarget("more", "more"), new MoreShareHandler(), listener);
    }

    /** Shares into the app {@code packageName}; an empty name means the chooser. */
    public void share(Context context, String packageName, ShareContent content, ShareListener listener) {
        if (TextUtils.isEmpty(packageName)) {
            share(context, content, listener);
            return;
        }
        ShareTarget target = new ShareTarget(packageName, packageName);
        start(context, content, target,
                "com.whatsapp".equals(packageName) ? new WhatsAppShareHandler() : new AppShareHandler(packageName),
                listener);
    }

    public void shareToPackage(Context context, String packageName, ShareContent content, ShareListener listener) {
        share(context, packageName, content, listener);
    }

    /**
     * Ends the pending share when {@code requestCode} is a share's: true then, false for other
     * results or when no share is pending. Coming back from the share counts as success.
     */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE && requestCode != REQUEST_CODE_FACEBOOK) {
            return false;
        }
        Pending done = pending;
        if (done == null) {
            return false;
        }
        pending = null;
        finish(done, true, resultCode);
        return true;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handleActivityResult(activity, requestCode, resultCode, data);
    }

    /** Forgets a share still pending and the one-shot listeners. */
    public void reset() {
        pending = null;
        shareListener = null;
        shareResultListener = null;
    }

    private void start(Context context, ShareContent content, ShareTarget target,
                       app.core.share.handler.ShareHandler handler, ShareListener listener) {
        if (context == null || content == null) {
            return;
        }
        target.handler = handler;
        Pending started = new Pending(content, target, listener);
        pending = started;
        report("share_to", content, target, null);
        if (!handler.share(context, content, target)) {
            if (pending == started) {
                pending = null;
            }
            finish(started, false, Activity.RESULT_CANCELED);
        }
    }

    private void finish(Pending done, boolean success, int resultCode) {
        report("share_result", done.content, done.target, success ? "success" : "fail");
        if (done.listener != null) {
            tell(done.listener, done, success, resultCode);
        }
        ShareListener resultListener = shareResultListener;
        shareResultListener = null;
        if (resultListener != null) {
            tell(resultListener, done, success, resultCode);
        }
        ResultCallback callback = shareListener;
        shareListener = null;
        if (callback != null) {
            callback.onShareResult(success);
        }
    }

    private static void tell(ShareListener listener, Pending done, boolean success, int resultCode) {
        listener.onShareResult(success);
        if (success) {
            listener.onShareResult(done.content, done.target);
        }
        listener.onShareResultWithCode(done.content, done.target, resultCode);
    }

    /** The fields of ReportUtils.fillShareFields, the target as "sharetype" and the result. */
    private static void report(String action, ShareContent content, ShareTarget target, String result) {
        AnalyticsEvent event = AnalyticsEvent.newReport("vclip_share", action);
        FileInfo info = content.fileInfo;
        if (info != null) {
            event.put("from", info.from != null ? info.from : content.from);
            event.put("publishid", info.publishId);
            event.put("resource_id", info.resourceId);
            event.put("resource_type", info.resourceType);
            event.put("filename", info.fileName);
            if (info.fileSize != 0) {
                event.put("filesize", info.fileSize);
            }
            if (TextUtils.equals(info.resourceType, "appfile")) {
                event.put("versioncode", info.versionCode);
            }
        } else {
            event.put("from", content.from);
        }
        event.put("content_type", content.contentType);
        event.put("stat_id", content.statId);
        event.put("shareid", content.shareId);
        event.put("sharetype", target.id);
        if (result != null) {
            event.put("result", result);
        }
        AnalyticsManager.instance.send(event);
    }

    /**
     * Hears how a share ended. All methods are optional: onShareResult(boolean) always, the other
     * two with the content and target (onShareResult(content, target) only on success).
     */
    public interface ShareListener {

        default void onShareResult(boolean success) {
        }

        default void onShareResult(ShareContent content, ShareTarget target) {
        }

        default void onShareResultWithCode(ShareContent content, ShareTarget target, int resultCode) {
        }
    }

    /** Hears only whether a share succeeded. */
    public interface ResultCallback {

        void onShareResult(boolean success);
    }

    private static final class Pending {
        final ShareContent content;
        final ShareTarget target;
        final ShareListener listener;

        Pending(ShareContent content, ShareTarget target, ShareListener listener) {
            this.content = content;
            this.target = target;
            this.listener = listener;
        }
    }
}
