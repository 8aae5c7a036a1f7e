package com.xl.basic.web.webview.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

/**
 * Thin subclass of CoreWebView; scroll and touch events still reach the superclass unchanged, so
 * its behaviour is kept.
 */
public class WebViewEx extends CoreWebView {

	/**
	 * The Interface OnScrollChangedListener.
	 */
	public interface OnScrollChangedListener{
	}


	/**
	 * Instantiates a new web view.
	 *
	 * @param context the context
	 */
	public WebViewEx(Context context) {
		super(context);

	}

	/**
	 * Instantiates a new web view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new web view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new web view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyleAttr the def style attr
	 * @param defStyleRes the def style res
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Needs API 21, the level at which the four-argument View constructor with a style
		// resource exists.
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {


		}

		return super.onTouchEvent(event);
	}

	/**
	 * Enables JavaScript, zoom support and the app cache; the listener is not stored.
	 *
	 * @param onScrollChangedListener the listener, not used
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		// Each call writes the same three flags onto this view's shared WebSettings, so calling it
		// more than once changes nothing further.
		WebSettings settings = this.getSettings();
		//支持JS
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		//启用缓存
		settings.setAppCacheEnabled(true);
	}
}
