package app.dorveria.browser;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;
import com.brinelin.clipstatusvideo.web.browser.WebVideoController;

/**
 * The browser's chrome client: the page's title goes to the browser bar (and the title cache),
 * full-screen video to the video container, and a file input opens the picture picker, whose
 * answer BrowserActivity passes back to the page.
 */
public class BrowserChromeClient extends WebChromeClient {
    public final BrowserActivity activity;

    public BrowserChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebPageInfo info = BrowserActivity.peekWebPageInfo(activity);
        if (info == null) {
            return;
        }
        info.title = title;
        BrowserActivity.getPageCache(activity).put(info);
        BrowserActivity.refreshNavBarText(activity);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        WebVideoController controller = BrowserActivity.getVideoController(activity);
        if (controller.container != null) {
            controller.container.removeAllViews();
        }
        controller.showCustomView(view, callback);
        controller.showVideo(activity);
    }

    @Override
    public void onHideCustomView() {
        WebVideoController controller = BrowserActivity.getVideoController(activity);
        controller.hideVideo(activity);
        controller.customViewCallback = null;
        if (controller.container != null) {
            controller.container.removeAllViews();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still waiting for its answer is told nothing was picked.
        if (activity.uploadCallbacks != null) {
            activity.uploadCallbacks.onReceiveValue(null);
        }
        BrowserActivity.mayUseuUploadCallbacks(activity, filePathCallback);
        activity.getTakePhoto().onPickFromGallery();
        return true;
    }
}
