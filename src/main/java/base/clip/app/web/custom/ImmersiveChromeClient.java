package base.clip.app.web.custom;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;

/**
 * Puts the page's title in an immersive page's title bar as its title type asks.
 */
public class ImmersiveChromeClient extends WebChromeClient {
    public final ImmersiveWebViewActivity activity;

    public ImmersiveChromeClient(ImmersiveWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ImmersiveWebViewActivity.updateTitle(activity, view, title);
    }
}
