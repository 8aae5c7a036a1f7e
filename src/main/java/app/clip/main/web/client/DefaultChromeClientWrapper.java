package app.clip.main.web.client;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import base.lib.basic.web.webview.client.ChromeClientWrapper;

import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;

/**
 * The chrome client of a web page screen: the page's full-screen video goes to the screen's
 * full-screen container, a file input of a CustomWebViewActivity page opens the picture picker,
 * and the rest goes to the screen's own client (delegate, set with setWebChromeClient).
 */
public class DefaultChromeClientWrapper extends ChromeClientWrapper {
    public final BaseWebViewActivity activity;

    public DefaultChromeClientWrapper(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        BaseWebViewActivity.getVideoHelper(activity).showCustomView(activity,
                BaseWebViewActivity.getFullScreenContainer(activity), view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        BaseWebViewActivity.getVideoHelper(activity).hideCustomView(activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (activity instanceof CustomWebViewActivity) {
            CustomWebViewActivity customActivity = (CustomWebViewActivity) activity;
            // An earlier chooser that was never answered is told nothing was picked.
            if (customActivity.mFilePathCallbacks != null) {
                customActivity.mFilePathCallbacks.onReceiveValue(null);
            }
            CustomWebViewActivity.setFilePathCallbacks(customActivity, filePathCallback);
            customActivity.getTakePhoto().onPickFromGallery();
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
