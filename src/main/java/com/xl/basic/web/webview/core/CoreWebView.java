/*
 * WebView subclass that routes every constructor's context through wrapContext and drops
 * exceptions thrown by setOverScrollMode.
 */
package com.xl.basic.web.webview.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class CoreWebView extends WebView {

    public CoreWebView(Context context) {
        // wrapContext runs before super, so the WebView is built with the adjusted context.
        super(wrapContext(context));
    }

    public CoreWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public CoreWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CoreWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public static Context wrapContext(Context context) {
        // On API 23 and later the caller's context is returned unchanged.
        Context _context = context;

        // below API 23 the WebView gets a context with a default configuration
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            _context = context.createConfigurationContext(new Configuration());
        }

        return _context;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            // Any Exception raised by the platform call is swallowed rather than passed to the
            // caller.
            super.setOverScrollMode(mode);
        } catch (Exception ignore) {
            // ignored
        }
    }
}
