package app.basic.core.web.client.wrapper;

import base.lib.basic.web.webview.client.WebClientWrapper;

/**
 * The browser view's name for WebClientWrapper.
 */
public class WebViewClientWrapper extends WebClientWrapper {
}
