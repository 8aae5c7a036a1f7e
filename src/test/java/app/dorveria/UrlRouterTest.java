/*
 * Checks UrlRouter on a Robolectric application. openUrlWithType picks the target of a URL from
 * its shape and a numeric type, and createRequestWithHeaders builds the request that web views
 * send. The routing test makes its calls one after another and reads each result through next(),
 * which takes the next started intent and fails when none was started. So every call in that test
 * has to start one activity, in call order, for the assertions to line up.
 */
package app.dorveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import common.core.app.net.request.WebRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        // Robolectric queues intents started from the application, and reading one removes it, so
        // the intents come back in the order the calls made them.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void linksOpenInTheAppInTheStoreOrInTheRightWebView() {
        ShadowApplication shadowApp = shadowOf(app);
        String page = "http://127.0.0.1:18080/h5/page?title=Hi";

        // An app link (no host) is opened by the app itself, whatever the type.
        UrlRouter.openUrlWithType(app, "vclip:///xlOpenHomePage?tabType=trending", "", 2, "home");
        // For this host-less link only the VIEW action and the vclip scheme are checked, not which
        // component handles it.
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("vclip", link.getData().getScheme());

        // xl_showtype=0 in the query selects the immersive web view even with type 2. The same
        // page without it, at type 2, goes to the custom web view below.
        UrlRouter.openUrlWithType(app, page + "&xl_showtype=0", "Hi", 2, "home");
        Intent immersive = next();
        assertEquals(ImmersiveWebViewActivity.class.getName(), immersive.getComponent().getClassName());
        assertEquals("home", immersive.getStringExtra("from"));
        // An activity started from an Application context needs NEW_TASK, so the flag has to be
        // set on this intent.
        assertTrue((immersive.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        UrlRouter.openUrlWithType(app, page, "Hi", 2, "home");
        Intent custom = next();
        assertEquals(CustomWebViewActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("Hi", custom.getStringExtra("title"));

        // Type 1 goes to the in-app browser, with the URL passed unchanged and is_immersion set to
        // false.
        UrlRouter.openUrlWithType(app, page, "", 1, "search");
        Intent browser = next();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(page, browser.getStringExtra("url"));
        assertFalse(browser.getBooleanExtra("is_immersion", true));

        // Type 3 hands the page to the system as a plain VIEW intent whose data equals the parsed
        // URL.
        UrlRouter.openUrlWithType(app, page, "", 3, "search");
        Intent system = next();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse(page), system.getData());

        // A store link goes to the store app when one is installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "Store"));
        // An activity with an https VIEW filter is registered so the package manager can resolve
        // the store link to that package.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.vending", "Store"), filter);
        UrlRouter.openUrlWithType(app, "https://play.google.com/store/apps/details?id=com.example", "", 2, "home");
        Intent store = next();
        assertEquals("com.android.vending", store.getPackage());
        // The store link starts only the one intent; nothing also falls through to a web view.
        assertTrue(shadowApp.getNextStartedActivity() == null);
    }

    @Test
    public void webViewsIntroduceThemselvesWithTheAppVersionAndProduct() {
        // Only the leading space and the presence of the fixed fragments are checked, not the
        // whole agent string.
        WebRequest request = UrlRouter.createRequestWithHeaders("custom");
        String suffix = request.getUserAgentSuffix();
        assertTrue(suffix, suffix.startsWith(" "));
        assertTrue(suffix, suffix.contains("/11706"));
        assertTrue(suffix, suffix.contains(" productId/45"));
        assertFalse("the language travels as a header only", suffix.contains(" language/"));
        // The language header must be present, and no entry keyed by the empty string may be sent.
        assertNotNull(request.headers.get("language"));
        assertFalse("headers without a name are not sent", request.headers.containsKey(""));
    }
}
