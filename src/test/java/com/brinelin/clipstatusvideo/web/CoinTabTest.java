/*
 * Drives the coin tab fragment inside a bare activity against a stub server, with a signed-in user
 * placed in the account preferences before each test. The tests call the fragment's JavaScript
 * bridge object as page script would, idle the main looper, and read the last script the web view
 * evaluated. The app's own coin page gets the user's token and can make the title bar see-through,
 * while a page from another host gets an error code and no token.
 */
package com.brinelin.clipstatusvideo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.xl.basic.web.jsbridge.JsBridgeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import app.sdk.account.AccountManager;
import base.clip.app.web.custom.CoinFragment;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinTabTest {

    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start(0);
        // Points the app's API host at the stub server, so the expected coin URL below is built
        // from the same base.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // The uid and token are written with commit(), which writes synchronously, so loadUserInfo
        // on the next line already sees them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong("uid", 1001L).putString("token", "token-1001").commit();
        AccountManager.Holder.INSTANCE.loadUserInfo();
    }

    @After
    public void tearDown() {
        // Logs out first so the shared account singleton holds no user after this test, then
        // removes the host property before stopping the server.
        AccountManager.Holder.INSTANCE.logout();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void coinTabShowsTheTaskPageWhichGetsTheSignedInUserThroughTheBridge() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoinFragment coin = new CoinFragment();
        coin.setFrom("bottomtab_coin");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coin).commitNow();

        ShadowWebView page = shadowOf(coin.webView.getWebView());
        // The fragment's from tag ends up as the from query parameter on the coin path.
        assertEquals(server.baseUrl() + "/h5/coin?from=bottomtab_coin", page.getLastLoadedUrl());
        pageLoaded(coin.webView.getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");
        bridge.sendMessage("xlGetUserInfo", "{}", "u1");
        // Bridge answers are evaluated through the main looper, so it is idled before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"token\":\"token-1001\""));
        assertTrue(answer, answer.contains("\"isLogin\":true"));

        bridge.sendMessage("xlSetTransparent", "{\"transparent\":true}", "t1");
        shadowOf(Looper.getMainLooper()).idle();
        // A background alpha of 0 is how the test sees that the title bar was made transparent.
        assertEquals(0, coin.titleBar.getBackground().getAlpha());
    }

    @Test
    public void anotherSiteInTheSameViewGetsNoUserData() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoinFragment coin = new CoinFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coin).commitNow();
        // Only the web view's URL changes; the fragment, its bridge and the signed-in user stay
        // the same.
        coin.webView.loadUrl("https://example.com/phish");
        ShadowWebView page = shadowOf(coin.webView.getWebView());
        JsBridgeInterface bridge = (JsBridgeInterface) page.getJavascriptInterface("XLJSWebViewBridge");
        bridge.sendMessage("xlGetUserInfo", "{}", "u1");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = page.getLastEvaluatedJavascript();
        // The answer carries code -3 instead of the user object, and the token string appears
        // nowhere in it.
        assertTrue(answer, answer.contains("\"code\":-3"));
        assertTrue(answer, !answer.contains("token-1001"));
    }

    /** What the web view does when its page has loaded: its client hears the start and the finish. */
    private static void pageLoaded(WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        // Robolectric's web view loads nothing itself, so the client's start and finish callbacks
        // are called by hand.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
