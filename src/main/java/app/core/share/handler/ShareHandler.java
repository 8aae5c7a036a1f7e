package app.core.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.basic.share.ShareManager;
import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;

import java.io.File;
import java.util.Locale;

/**
 * Starts a share to one target with an Android ACTION_SEND intent: the content's text and link,
 * and its file through the app's FileProvider ("&lt;package&gt;.fileprovider"). From an activity
 * the share is started for result with {@link ShareManager#REQUEST_CODE_SHARE}.
 */
public abstract class ShareHandler {

    /** Starts the share; false when there is nothing to send or no app takes it. */
    public abstract boolean share(Context context, ShareContent content, ShareTarget target);

    /**
     * The ACTION_SEND intent for {@code content}; null when it is empty or its file is missing or
     * outside the folders res/xml/file_paths shares.
     */
    public static Intent buildIntent(Context context, ShareContent content) {
        if (content == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = content.text;
        if (!TextUtils.isEmpty(content.url)) {
            text = TextUtils.isEmpty(text) ? content.url : text + " " + content.url;
        }
        if (!TextUtils.isEmpty(content.filePath)) {
            File file = new File(content.filePath);
            if (!file.isFile()) {
                return null;
            }
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException outsideSharedFolders) {
                return null;
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(TextUtils.isEmpty(content.mimeType) ? mimeTypeOf(file.getName()) : content.mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(content.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        }
        return intent;
    }

    /** "video/mp4", "image/jpeg", ... from the file name; any other file is sent as "*&#47;*". */
    public static String mimeTypeOf(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /** Starts {@code intent}; false when no activity takes it. */
    public static boolean start(Context context, Intent intent) {
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, ShareManager.REQUEST_CODE_SHARE);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
