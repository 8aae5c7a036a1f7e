/*
 * Shows a web page's fullscreen custom view inside a container ViewGroup and tells the
 * WebChromeClient callback when that view is gone. setContainer must be called first; without a
 * container, showCustomView only stores the callback. hideVideo empties the container and fires
 * the callback once, and onDestroy fires any callback still pending.
 */
package com.brinelin.clipstatusvideo.web.browser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class WebVideoController implements LifecycleObserver {
    public ViewGroup container;
    public WebChromeClient.CustomViewCallback customViewCallback;
    
    public void setContainer(ViewGroup container) {
        this.container = container;
    }
    
    /**
     * The callback is kept even without a container so hideVideo or onDestroy can still report the
     * view hidden.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
        if (container != null) {
            container.addView(view);
            container.setVisibility(View.VISIBLE);
        }
    }
    
    public void showVideo(Activity activity) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Nulling the callback after firing it makes a second hideVideo or a later onDestroy skip it.
     */
    public void hideVideo(Activity activity) {
        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
        }
        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            customViewCallback = null;
        }
    }
    
    /**
     * Runs on the owner's lifecycle destroy event; errors from the callback are swallowed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable t) {
                // ignore
            }
            customViewCallback = null;
        }
    }
}
