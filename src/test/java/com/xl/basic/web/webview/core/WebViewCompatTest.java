/*
 * Checks WebViewCompat's script handling on a Robolectric WebView. Scripts evaluated before the
 * page is marked loaded wait in pendingJavascript until flushPendingJavascript runs them. A
 * javascript: URL given to loadUrl is evaluated rather than loaded. Pause and resume notify a
 * registered page listener only when its name is a plain function name. setUp wires one WebView
 * into the compat view and keeps its shadow to read the last evaluated script and loaded URL.
 */
package com.xl.basic.web.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewCompatTest {

    private WebViewCompat compat;
    private ShadowWebView page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        compat = new WebViewCompat(app);
        WebView webView = new WebView(app);
        compat.setWebView(webView);
        compat.addView(webView);
        page = shadowOf(webView);
    }

    @Test
    public void scriptsWaitForThePageAndJavascriptLinksAreRunNotLoaded() {
        // The page is not loaded yet, so the script is queued and nothing is evaluated.
        compat.evaluateJavascript("first()", null);
        assertNull(page.getLastEvaluatedJavascript());

        compat.setPageLoaded(true);
        // Flushing after the page is marked loaded runs the queued script and empties the queue.
        compat.flushPendingJavascript();
        assertEquals("first()", page.getLastEvaluatedJavascript());
        assertTrue(compat.pendingJavascript.isEmpty());

        // The javascript: prefix is stripped and the rest is evaluated, and no URL load is
        // recorded.
        compat.loadUrl("javascript:second()");
        assertEquals("second()", page.getLastEvaluatedJavascript());
        assertNull(page.getLastLoadedUrl());
    }

    @Test
    public void pageHearsWhenItIsHiddenOnlyThroughAPlainFunctionName() {
        compat.setPageLoaded(true);
        compat.registerVisibleChangeJsListener("onVisibleChange");
        // onPause evaluates a script that calls window.onVisibleChange with visibility hidden.
        compat.onPause();
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.onVisibleChange"));
        assertTrue(script, script.contains("\"visibility\":\"hidden\""));

        // This name contains code, so onResume evaluates nothing and the last script stays the one
        // from the pause.
        compat.registerVisibleChangeJsListener("alert(1);x");
        compat.onResume();
        assertEquals("a name that is not a plain function name runs nothing", script, page.getLastEvaluatedJavascript());
    }
}
