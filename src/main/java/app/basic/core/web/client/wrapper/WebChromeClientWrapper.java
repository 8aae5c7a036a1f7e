package app.basic.core.web.client.wrapper;

import base.lib.basic.web.webview.client.ChromeClientWrapper;

/**
 * The browser view's name for ChromeClientWrapper.
 */
public class WebChromeClientWrapper extends ChromeClientWrapper {
}
