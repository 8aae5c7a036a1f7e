/*
 * Tests AccountManager's third-party login, a refused login, and logout against a JDK HttpServer
 * running in the same process on a free loopback port. The /user/login handler records the method
 * and body in loginBody. It answers with a success session when the body names the accepted
 * provider type and with code 400 otherwise. Each test registers listeners, calls the manager and
 * waits with Idle.until until a listener fills its AtomicReference. It then checks the manager's
 * fields and the token saved in the account SharedPreferences. Listeners are removed in finally
 * because the manager is a shared singleton.
 */
package app.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.account.model.LoginEvent;
import app.sdk.account.callback.LoginCompletionListener;
import app.sdk.account.listener.AccountListener;
import shared.basic.core.api.ApiHost;
import app.personal.likes.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    private HttpServer server;
    private final AtomicReference<String> loginBody = new AtomicReference<>();
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, which is read back into the base property below;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/login", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            loginBody.set(ex.getRequestMethod() + " " + body);
            // Only a body containing the quoted provider type gets ret 0 with uid 7 and token
            // tok-7; any other body gets ret 400 with a message.
            answer(ex, body.contains("\"google\"")
                    ? "{\"ret\":0,\"msg\":\"success\",\"data\":{\"uid\":7,\"nickname\":\"Ann\",\"icon\":\"a.png\",\"gender\":0,\"channel_type\":\"google\",\"token\":\"tok-7\"}}"
                    : "{\"ret\":400,\"msg\":\"type (google or facebook) and open_id required\"}");
        });
        server.start();
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Logging out before each test keeps a session from another test from counting, and the
        // idle then drains the looper.
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void loginPostsToTheServerSavesTheSessionAndLogoutClearsIt() {
        AtomicReference<Boolean> completed = new AtomicReference<>();
        // Success is stored as a Boolean, so waitFor can tell no answer yet (null) apart from a
        // failure (false).
        LoginCompletionListener listener = (success, code, extra) -> completed.set(success);
        AtomicReference<LoginEvent> changed = new AtomicReference<>();
        AccountListener accountListener = changed::set;
        accounts.addListener(listener);
        accounts.addAccountListener(accountListener);
        try {
            accounts.loginWithThirdParty("google", "g-1", "Ann", null);
            waitFor(completed);

            assertTrue(completed.get());
            // The expected body fixes both the method and the JSON field order: type, open_id,
            // nickname.
            assertEquals("POST {\"type\":\"google\",\"open_id\":\"g-1\",\"nickname\":\"Ann\"}", loginBody.get());
            assertTrue(accounts.isLoggedIn());
            assertEquals(LoginStatus.SIGNED_IN, accounts.loginStatus.statusCode);
            assertEquals("7", accounts.getUserId());
            assertEquals("tok-7", accounts.session.accessToken);
            assertEquals("Ann", accounts.sessionStore.session.nickName);
            assertTrue(accounts.accountState.loginSession.bound);
            // The token must also be saved in the account preferences, not only held in memory.
            assertEquals("tok-7", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null));

            accounts.logout();
            // The account listener firing is the sign that logout has finished.
            waitFor(changed);

            assertFalse(accounts.isLoggedIn());
            assertNull(accounts.sessionHolder.session);
            assertNull(accounts.session.accessToken);
            assertNull(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null));
        } finally {
            accounts.listeners.remove(listener);
            accounts.listeners.remove(accountListener);
        }
    }

    @Test
    public void aRefusedLoginLeavesTheUserSignedOut() {
        AtomicReference<Integer> failure = new AtomicReference<>();
        // A success stores 0 and a failure stores its code, so the server's 400 appears here.
        LoginCompletionListener listener = (success, code, extra) -> failure.set(success ? 0 : code);
        accounts.addListener(listener);
        try {
            // The handler does not accept this provider type, so it answers ret 400.
            accounts.loginWithThirdParty("other", "x", null, null);
            waitFor(failure);

            assertEquals(400, (int) failure.get());
            assertFalse(accounts.isLoggedIn());
            assertEquals(LoginStatus.SIGNED_OUT, accounts.loginStatus.statusCode);
        } finally {
            accounts.listeners.remove(listener);
        }
    }

    @Test
    public void aLogoutWhileTheProfileLoadsLeavesTheUserSignedOut() {
        // A profile endpoint is added for this test only; its answer carries uid 7 but no token.
        server.createContext(AccountManager.PROFILE_PATH, ex -> answer(ex,
                "{\"ret\":0,\"msg\":\"success\",\"data\":{\"uid\":7,\"nickname\":\"Ann\"}}"));
        AtomicReference<Boolean> completed = new AtomicReference<>();
        LoginCompletionListener listener = (success, code, extra) -> completed.set(success);
        accounts.addListener(listener);
        try {
            accounts.loginWithThirdParty("google", "g-1", "Ann", null);
            waitFor(completed);
            // Resetting to null makes the next waitFor wait for a new completion instead of
            // returning at once on the login's.
            completed.set(null);

            // Logout is called right after the profile fetch starts; the checks below need the
            // user to be signed out and the token gone when the next completion is reported.
            accounts.refreshSession();
            accounts.logout();
            waitFor(completed);

            assertFalse(accounts.isLoggedIn());
            assertNull(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("account", Context.MODE_PRIVATE).getString("token", null));
        } finally {
            accounts.listeners.remove(listener);
        }
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // The length header is the UTF-8 byte count, not the string's char count, so the declared
        // length matches what is written even for non-ASCII text.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void waitFor(AtomicReference<?> result) {
        // Any value ends the wait, even false or 0; only null means the callback has not run yet.
        Idle.until(() -> result.get() != null);
    }
}
