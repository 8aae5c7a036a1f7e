package base.clip.app.web.custom.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;

/**
 * A link the page's view cannot show (a file to download) is handed to the system, which opens it
 * in the browser or the app that takes its type.
 */
public class DownloadHandler implements DownloadListener {
    public final CustomWebView webView;

    public DownloadHandler(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
