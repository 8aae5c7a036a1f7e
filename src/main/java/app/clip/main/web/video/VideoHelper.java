package app.clip.main.web.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video (the view a web view hands to onShowCustomView) in the
 * screen's full-screen container, with the window in full-screen mode, and takes it down again.
 */
public class VideoHelper {
    public View customView;
    public ViewGroup container;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public boolean isShowing() {
        return customView != null;
    }

    /**
     * Without a container the page is told at once that full screen ended, so it keeps playing
     * inline.
     */
    public void showCustomView(Activity activity, ViewGroup container, View view,
                               WebChromeClient.CustomViewCallback callback) {
        if (container == null || view == null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        if (isShowing()) {
            hideCustomView(activity);
        }
        customView = view;
        customViewCallback = callback;
        this.container = container;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** False when no video was full screen. */
    public boolean hideCustomView(Activity activity) {
        if (!isShowing()) {
            return false;
        }
        if (container != null) {
            container.removeView(customView);
            container.setVisibility(View.GONE);
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        customView = null;
        customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        return true;
    }
}
