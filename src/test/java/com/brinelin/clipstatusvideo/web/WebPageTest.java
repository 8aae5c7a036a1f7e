/*
 * Opens the app's web page activities on pages served by a stub server and checks how link query
 * parameters style the screen and how the JavaScript bridge answers. Each activity is started
 * through the intent builder the app uses, with a title and a from tag set on the link parameters.
 * After the load callbacks are fired by hand, the tests call the bridge object as page script
 * would, idle the main looper, and read the last script the web view evaluated, which carries the
 * caller's callback id and a result code.
 */
package com.brinelin.clipstatusvideo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;
import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import app.dorveria.WebLinkParams;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Builds the intent with pkgWebStartIntent so the activity reads its extras as it would in the
     * app; from is fixed to message_center, which xlGetAppInfo later echoes, and setup() takes the
     * activity through create, start and resume.
     */
    private <T extends BaseWebViewActivity> ActivityController<T> open(Class<T> type, String url, String title) {
        WebLinkParams params = new WebLinkParams(url);
        params.title = title;
        params.from = "message_center";
        Intent intent = BaseWebViewActivity.pkgWebStartIntent(RuntimeEnvironment.getApplication(), type, params);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void immersivePageTakesItsStyleFromTheLinkAndAnswersTheBridge() {
        // xl_showtype=0 makes the page immersive, xl_transparent=0 keeps the title bar opaque,
        // xl_titletype=2 sets the title type, xl_no_back=0 hides the back button, and xl_bgColor
        // is %23FF000000, the URL-encoded #FF000000, which becomes the web view's background.
        String url = server.baseUrl() + "/h5/page?title=Festival&xl_showtype=0&xl_transparent=0&xl_titletype=2"
                + "&xl_no_back=0&xl_bgColor=%23FF000000";
        ActivityController<ImmersiveWebViewActivity> controller = open(ImmersiveWebViewActivity.class, url, "");
        ImmersiveWebViewActivity activity = controller.get();
        WebView webView = activity.mWebView.getWebView();
        ShadowWebView page = shadowOf(webView);

        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(activity.mBrowserStyleInfo.isImmersion());
        assertFalse(activity.mBrowserStyleInfo.isTransparent());
        assertEquals(2, activity.mBrowserStyleInfo.getTitleType());
        assertEquals(Color.BLACK, page.getBackgroundColor());
        assertEquals(View.GONE, activity.mNavTitleBar.findViewById(com.brinelin.clip.status.video.R.id.nav_back).getVisibility());

        pageLoaded(activity.mWebView.getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");
        assertNotNull(bridge);
        bridge.sendMessage("xlGetAppInfo", "{}", "cb1");
        idle();
        String answer = page.getLastEvaluatedJavascript();
        // The answer script refers to window.xlJsBridgeCallback and passes the caller's id cb1 as
        // the first argument of f, so the page can match it to its request.
        assertTrue(answer, answer.contains("window.xlJsBridgeCallback") && answer.contains("f(\"cb1\","));
        assertTrue(answer, answer.contains("\"from\":\"message_center\""));
        assertTrue(answer, answer.contains("\"code\":0"));

        // A method the bridge does not know is still answered, with code -1 where a handled call
        // gives 0.
        bridge.sendMessage("xlNoSuchThing", "{}", "cb2");
        idle();
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"code\":-1"));
    }

    @Test
    public void pageThatAsksKeepsTheUserOnTheFirstBackAndLetsGoOnTheSecond() {
        String url = server.baseUrl() + "/h5/page?title=Quiz&intercept=1";
        ActivityController<CustomWebViewActivity> controller = open(CustomWebViewActivity.class, url, "Quiz");
        CustomWebViewActivity activity = controller.get();
        ShadowWebView page = shadowOf(activity.mWebView.getWebView());
        pageLoaded(activity.mWebView.getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");
        assertEquals("Quiz", activity.mNavTitleBar.getTitleTextView().getText().toString());

        // Once the page asks to intercept back presses, a back press does not close the activity
        // at once; it sends the page an xlOnBackPressed message with backPressType 1 and a native
        // callback id.
        bridge.sendMessage("xlSetInterceptBackPressed", "{\"intercept\":true}", "cb1");
        idle();
        activity.onBackPressed();
        String ask = page.getLastEvaluatedJavascript();
        // Native callback ids are numbered in order: native_1 on this press and native_2 on the
        // next.
        assertTrue(ask, ask.contains("\"xlOnBackPressed\",{\"backPressType\":1},\"native_1\""));
        // The page answers through xlNativeCallback with the id it was given; result true keeps
        // the activity open.
        bridge.sendMessage("xlNativeCallback", "{\"callbackId\":\"native_1\",\"result\":true}", "cb2");
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The test answers native_2 without reading it from the evaluated script, relying on that
        // numbering; result false lets the activity finish.
        bridge.sendMessage("xlNativeCallback", "{\"callbackId\":\"native_2\",\"result\":false}", "cb3");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAskingForTheAdFirstGetsTheSlotHiddenWhileNoAdIsReady() throws Exception {
        String url = server.baseUrl() + "/h5/page?title=Task&xl_showtype=0&ad=1&isShowBeforeRewardAd=true";
        ActivityController<ImmersiveWebViewActivity> controller = open(ImmersiveWebViewActivity.class, url, "Task");
        ImmersiveWebViewActivity activity = controller.get();
        ShadowWebView page = shadowOf(activity.mWebView.getWebView());
        pageLoaded(activity.mWebView.getWebView());
        assertTrue(activity.isShowBeforeRewardAd());
        // Waits up to 5 seconds of real time, checking every 10 ms, for the ad switch notifier to
        // gain an observer; the loop stops at the deadline even if none came, and the assertions
        // below decide.
        long end = System.currentTimeMillis() + 5_000;
        while (ImmersiveWebViewActivity.adSwitchNotifier.countObservers() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The ad slot is forced visible first, so GONE after xlShowNativeAd shows that the call
        // itself hid it.
        activity.adRootLayout.setVisibility(View.VISIBLE);
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");
        bridge.sendMessage("xlIsShowBeforeRewardAd", "{}", "a1");
        idle();
        // isShowBeforeRewardAd=true in the link is what xlIsShowBeforeRewardAd reports back as
        // show:true.
        assertTrue(page.getLastEvaluatedJavascript().contains("\"show\":true"));
        bridge.sendMessage("xlShowNativeAd", "{\"from\":\"vtask_page_ad\",\"bottomMargin\":16}", "a2");
        idle();
        assertEquals(View.GONE, activity.adRootLayout.getVisibility());
    }

    @Test
    public void noStatusHidesTheStatusBarAndAnImmersivePageAlsoItsTitleBar() {
        // xl_no_status=0 hides the status bar through FLAG_FULLSCREEN; on an immersive page
        // xl_no_titlebar=1 also hides the title bar and makes it transparent, with background
        // alpha 0.
        String url = server.baseUrl() + "/h5/page?title=Game&xl_showtype=0&xl_no_status=0&xl_no_titlebar=1";
        ImmersiveWebViewActivity activity = open(ImmersiveWebViewActivity.class, url, "").get();
        assertTrue(activity.mBrowserStyleInfo.isNoStatusBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.mNavTitleBar.getVisibility());
        assertTrue(activity.mBrowserStyleInfo.isTransparent());
        assertEquals(0, activity.mNavTitleBar.getBackground().getAlpha());

        // without xl_showtype=0 the page keeps its title bar; the status bar still goes
        CustomWebViewActivity plain = open(CustomWebViewActivity.class,
                server.baseUrl() + "/h5/page?title=Game&xl_no_status=0&xl_no_titlebar=1", "Game").get();
        assertFalse(plain.mBrowserStyleInfo.isImmersion());
        assertEquals(View.VISIBLE, plain.mNavTitleBar.getVisibility());
        assertTrue((plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void pageOpensLinksShowsToastsAndClosesThroughTheBridge() {
        CustomWebViewActivity activity = open(CustomWebViewActivity.class,
                server.baseUrl() + "/h5/page?title=Links", "Links").get();
        ShadowWebView page = shadowOf(activity.mWebView.getWebView());
        pageLoaded(activity.mWebView.getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");

        String next = server.baseUrl() + "/h5/page?title=Next";
        // xlOpenUrl with a url starts a new CustomWebViewActivity and passes the link under the
        // url extra.
        bridge.sendMessage("xlOpenUrl", "{\"url\":\"" + next + "\",\"title\":\"Next\",\"type\":2}", "o1");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("url"));
        // Without a url field the bridge answers code -2.
        bridge.sendMessage("xlOpenUrl", "{}", "o2");
        idle();
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"code\":-2"));

        bridge.sendMessage("xlShowToast", "{\"text\":\"Saved\"}", "t1");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // xlClose finishes the activity, seen through isFinishing once the looper has run.
        bridge.sendMessage("xlClose", "{}", "c1");
        idle();
        assertTrue(activity.isFinishing());
    }

    /** What the web view does when its page has loaded: its client hears the start and the finish. */
    private static void pageLoaded(WebView view) {
        // Reads back the URL the activity asked to load, so both callbacks report that same page.
        String url = shadowOf(view).getLastLoadedUrl();
        // Robolectric's web view loads nothing, so onPageStarted and then onPageFinished are
        // called by hand on the activity's own client, in the order a real load gives.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // Runs any work the client posted to the main looper in answer to the finish.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
