/*
 * Tests BrowserActivity opened with a url extra and a page-from extra of "home". It checks how
 * typed text becomes a loaded address or a search, and how the title and back presses are handled.
 * It also checks full-screen page video, the file chooser result, and the page_show reports sent
 * through the Kibana reporter to a local StubServer. ShadowWebView does not call the page client
 * itself, so pageLoaded plays the start and finish callbacks by hand.
 */
package com.brinelin.clipstatusvideo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import analytics.event.AnalyticsManager;
import app.analytics.kibana.KibanaReporter;
import app.personal.likes.Idle;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserTest {

    private static BrowserActivity open(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_URL, text).putExtra(BrowserActivity.EXTRA_PAGE_FROM, "home");
        // setup() runs the activity through create, start and resume, so the web view has been
        // given the first url before the test reads it.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void browserOpensAnAddressOrASearchAndGoesBackThroughHistory() {
        BrowserActivity browser = open("example.com/news");
        WebView webView = browser.webView.getWebView();
        ShadowWebView page = shadowOf(webView);
        assertEquals("http://example.com/news", page.getLastLoadedUrl());
        pageLoaded(webView);
        webView.getWebChromeClient().onReceivedTitle(webView, "News");
        TextView title = browser.findViewById(R.id.nav_title);
        assertEquals("News", title.getText().toString());

        // With history available, back calls goBack and keeps the activity open; without history,
        // back finishes it.
        page.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        page.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        // Text containing a space is treated as a search, and the space is encoded as %20 in the
        // query.
        BrowserActivity search = open("status videos");
        assertEquals("https://www.google.com/search?q=status%20videos",
                shadowOf(search.webView.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageVideoGoesFullScreenAndTheFileChooserGetsThePickedPicture() {
        BrowserActivity browser = open("http://example.com/");
        WebView webView = browser.webView.getWebView();
        WebChromeClient chrome = webView.getWebChromeClient();

        View video = new View(browser);
        AtomicReference<Boolean> hidden = new AtomicReference<>(false);
        // The custom view must become the first child of the full-screen container, and the
        // container must be shown. Hiding it sets the container to GONE and calls the callback
        // passed here.
        chrome.onShowCustomView(video, () -> hidden.set(true));
        View container = browser.findViewById(R.id.video_fullscreen_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(video, ((android.view.ViewGroup) container).getChildAt(0));
        chrome.onHideCustomView();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(hidden.get());

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // onShowFileChooser returns true and starts an ACTION_GET_CONTENT activity for result.
        // receiveResult feeds the picked picture back, and it must arrive as the first element of
        // the array.
        assertTrue(chrome.onShowFileChooser(webView, picked::set, null));
        ShadowActivity shadow = shadowOf(browser);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(picked.get());
        assertEquals(photo, picked.get()[0]);

        // The reference starts as an empty array, so the null after a cancelled pick shows the
        // callback was called with null rather than never called.
        AtomicReference<Uri[]> cancelled = new AtomicReference<>(new Uri[0]);
        chrome.onShowFileChooser(webView, cancelled::set, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.get());
    }

    @Test
    public void eachLoadedPageIsReportedFirstFromTheCallerThenFromTheBrowser() throws Exception {
        StubServer server = StubServer.start(0);
        // Points ApiHost at the server and makes the Kibana reporter the only analytics reporter,
        // so the events the server receives come only from this test.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        AnalyticsManager.instance.reporters.clear();
        KibanaReporter.KibanaHolder.instance.initialize(RuntimeEnvironment.getApplication());
        AnalyticsManager.instance.reporters.add(KibanaReporter.KibanaHolder.instance);
        try {
            BrowserActivity browser = open("http://example.com/news");
            WebView webView = browser.webView.getWebView();
            pageLoaded(webView);
            // The second page is loaded from inside the browser, so its report is expected to name
            // "browser" as the source, while the first report names the caller's "home".
            webView.loadUrl("http://example.com/sports");
            pageLoaded(webView);

            // The page each report names, with the source it gives (the two may arrive in either order).
            Supplier<Map<String, String>> shown = () -> server.events().stream()
                    .filter(e -> e.has("attributes") && "page_show".equals(e.getAsJsonArray("attributes").get(0).getAsString()))
                    .map(e -> e.getAsJsonObject("ext_data"))
                    .collect(Collectors.toMap(d -> d.get("pageurl").getAsString(), d -> d.get("pagefrom").getAsString()));
            // Reports arrive asynchronously, so the test waits until both pages are in the map.
            // toMap throws on a duplicate url, so each page must be reported only once.
            Idle.until(() -> shown.get().size() == 2);
            assertEquals("home", shown.get().get("http://example.com/news"));
            assertEquals("browser", shown.get().get("http://example.com/sports"));
        } finally {
            // The finally block runs even when an assertion fails, so the reporter list, the
            // system property and the server do not carry over into other tests.
            AnalyticsManager.instance.reporters.clear();
            System.clearProperty(ApiHost.BASE_PROPERTY);
            server.stop();
        }
    }

    /** What the web view does when its page has loaded: its client hears the start and the finish. */
    private static void pageLoaded(WebView view) {
        // Uses the url the shadow last saw loaded. Idling the main looper lets work posted by the
        // callbacks run before the caller checks the results.
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
