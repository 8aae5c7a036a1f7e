/*
 * Concrete web page activity that inflates a web view and a navigation title bar, lets page
 * scripts veto back presses, and hands images taken through TakePhoto to pending file-chooser
 * callbacks. The file callbacks are stored through the static setters, and each one is cleared
 * after a single delivery. The title bar's visibility and title come from intent extras. When no
 * valid title is given, a WebTitleChromeClient becomes the delegate of the base chrome wrapper.
 */
package com.brinelin.clipstatusvideo.web.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import common.log.LogUtil;
import app.clip.main.web.client.WebTitleChromeClient;
import app.report.util.ReportUtils;
import app.analytics.AnalyticsEvent;
import app.basic.share.ShareManager;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.widget.NavigationTitleBar;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewActivity extends BaseWebViewActivity {
    public NavigationTitleBar mNavTitleBar;
    /**
     * Hides the base mFrom; initTitleBar fills it from the same extra that handleIntent reads into
     * the base field.
     */
    public String mFrom;
    /**
     * Multi-URI and single-URI chooser callbacks; when both are set, the onTake methods answer the
     * array one first.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;
    public ValueCallback<Uri> mFilePathCallback;

    /**
     * Stores the callback and returns that same object.
     */
    public static ValueCallback setFilePathCallbacks(CustomWebViewActivity activity, ValueCallback callback) {
        activity.mFilePathCallbacks = callback;
        return callback;
    }

    public static ValueCallback setFilePathCallback(CustomWebViewActivity activity, ValueCallback callback) {
        activity.mFilePathCallback = callback;
        return callback;
    }

    public static void startWebActivity(Context context, String url, String title, String from, boolean isImmersion, Class<? extends CustomWebViewActivity> copyActivity) {
        Intent intent = pkgWebStartIntent(context, from, url, title, isImmersion, copyActivity);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so a reload report is sent with
        // the saved URL, or "" if none was saved.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString(EXTRA_URL, "");
            AnalyticsEvent event = ReportUtils.newReport("reload_page",
                    "reloaded_page_show");
            event.add("url", url);
            ReportUtils.sendReport(event);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putString(EXTRA_URL, mUrl);
    }

    @Override
    public void onBackPressed() {
        // Type 1 marks a system back press and 2 the title-bar back button; when the page consumes
        // it, nothing else runs.
        if (interceptBackPressByJs(1)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void initView() {
        // Meets the base class precondition by assigning mWebView before onCreate wires it.
        setContentView(R.layout.activity_custom_web_view);
        mWebView = findViewById(R.id.webview);
        initTitleBar();
    }

    public void initTitleBar() {
        mNavTitleBar = findViewById(R.id.nav_bar);
        mNavTitleBar.setOnBackClick((View v) -> {
            if (interceptBackPressByJs(2)) return;
            finish();
        });
        Intent intent = getIntent();
        if (intent == null) return;

        boolean isImmersion = intent.getBooleanExtra(EXTRA_IS_IMMERSION, false);
        mFrom = intent.getStringExtra(EXTRA_PAGE_FROM);
        mWebView.setFrom(mFrom);
        // Immersion comes only from the intent extra here, not from the URL style parameters.
        if (isImmersion) {
            mNavTitleBar.setVisibility(View.GONE);
        } else {
            mNavTitleBar.setVisibility(View.VISIBLE);
        }

        String title = intent.getStringExtra(EXTRA_TITLE);
        // A title judged invalid by ReportUtils.isInvalidValue is replaced by the page's own title
        // through a WebTitleChromeClient.
        if (!ReportUtils.isInvalidValue(title)) {
            mNavTitleBar.setTitle(title);
        } else {
            setWebChromeClient(new WebTitleChromeClient(CustomWebViewActivity.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are passed on to ShareManager; other results get only the
        // superclass handling.
        if (requestCode == 256 || requestCode == 64207) {
            ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Returns the bridge's answer, or false when there is no web view or bridge so the caller
     * falls back to normal back handling. The bridge receives JSON such as {"backPressType":1}.
     * Its callback runs BaseWebViewActivity.onBackPressed when the page declines, which skips this
     * JS check and so cannot loop.
     */
    public final boolean interceptBackPressByJs(int pressType) {
        if (mWebView != null && mWebView.getJsBridge() != null) {
            ValueCallback<Boolean> canInterceptBackPressCallback = (canIntercept) -> {
                String message = "canInterceptOnBackPressedByJs: " + canIntercept;
                if (!canIntercept) {
                    CustomWebViewActivity.super.onBackPressed();
                }
            };
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("backPressType", pressType);
            } catch (JSONException ignored) {
            }
            return mWebView.getJsBridge().interceptBackPressed(jsonObject.toString(), canInterceptBackPressCallback);
        }
        return false;
    }

    @Override
    public void onTakeSuccess(TResult result) {
        // The URI of the taken image is delivered, and the callback is nulled so it is answered
        // only once.
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(new Uri[]{result.getImage().getUri()});
            mFilePathCallbacks = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result.getImage().getUri());
            mFilePathCallback = null;
        }
    }

    @Override
    public void onTakeFail(TResult result, TExceptionType type) {
        super.onTakeFail(result, type);
        if (mFilePathCallbacks != null) {
            // A null value tells the web page's file chooser that no file was picked.
            mFilePathCallbacks.onReceiveValue(null);
            mFilePathCallbacks = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onTakeCancel() {
        // Cancel is reported like a failure, with null, and the pending callback is cleared.
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(null);
            mFilePathCallbacks = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * Sets the immersion extra, unlike the base overloads, but no data or bg-color extras.
     */
    public static Intent pkgWebStartIntent(Context context, String from, String url,
                                           String title, boolean isImmersion, Class<? extends BaseWebViewActivity> clazz) {
        Intent intent = LogUtil.newIntent(context, clazz, EXTRA_PAGE_FROM, from);
        intent.putExtra(BaseWebViewActivity.EXTRA_URL, url);
        intent.putExtra(BaseWebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_IMMERSION, isImmersion);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
