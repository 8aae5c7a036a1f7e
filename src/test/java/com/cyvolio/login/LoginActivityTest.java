/*
 * Runs the sign-in flow end to end against a stub server: AccountManager.login starts the sign-in
 * screen, a provider button starts the provider's sign-in for a result, and the test feeds a
 * result back so the screen can complete the sign-in with the server. The shared account singleton
 * is logged out before and after each test. Outcomes arrive through the login callback, which the
 * tests record in an AtomicReference and wait on with Idle.until before checking the session, its
 * provider and the stored token.
 */
package com.cyvolio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    private StubServer server;
    /**
     * One instance shared by every test in the process, which is why start and stop both log out.
     */
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Logs out any user left by another test and idles the main looper so work posted by the
        // logout has run before the test begins.
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        accounts.logout();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /** login() opens this screen; the provider's result fed back ends in the server's session. */
    private LoginActivity openLoginScreen(AtomicReference<Boolean> result) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback stores only whether sign-in succeeded; the test then expects login to have
        // started the sign-in screen from the host.
        accounts.login(host, "personal_center_login", (success, code, extra) -> result.set(success), true);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("no sign-in screen opened", opened);
        return Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
    }

    private static void answerProvider(LoginActivity screen, int resultCode, boolean withData) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("the provider's sign-in was not started", request);
        // Hands the request intent back as the result data when withData is set, otherwise null,
        // as a cancelled sign-in gives.
        shadow.receiveResult(request.intent, resultCode, withData ? request.intent : null);
    }

    @Test
    public void googleSignInEndsInTheServersSession() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        LoginActivity screen = openLoginScreen(result);

        screen.googleButton.performClick();
        answerProvider(screen, Activity.RESULT_OK, true);
        // Waits until the callback has stored a value before the session is checked.
        Idle.until(() -> result.get() != null);

        assertTrue(result.get());
        assertTrue(accounts.isLoggedIn());
        assertEquals("google", accounts.sessionHolder.session.provider);
        assertTrue(accounts.sessionHolder.session.bound);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookSignInGivesTheSeedsRaviEachTime() {
        AtomicReference<Boolean> first = new AtomicReference<>();
        LoginActivity screen = openLoginScreen(first);
        screen.facebookButton.performClick();
        answerProvider(screen, Activity.RESULT_OK, true);
        Idle.until(() -> first.get() != null);
        // The first sign-in's user id is kept, then the user is logged out and the flow repeated
        // on a new sign-in screen.
        String uid = accounts.getUserId();
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();

        AtomicReference<Boolean> second = new AtomicReference<>();
        screen = openLoginScreen(second);
        screen.facebookButton.performClick();
        answerProvider(screen, Activity.RESULT_OK, true);
        Idle.until(() -> second.get() != null);

        assertEquals("facebook", accounts.sessionHolder.session.provider);
        // Both Facebook sign-ins give the same user id, 1002.
        assertEquals("1002", uid);
        assertEquals(uid, accounts.getUserId());
    }

    @Test
    public void logoutWithTheSessionsTokenClearsTheSession() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        LoginActivity screen = openLoginScreen(result);
        screen.googleButton.performClick();
        answerProvider(screen, Activity.RESULT_OK, true);
        Idle.until(() -> result.get() != null);
        String token = accounts.getLoginToken();

        // Logout with a token that is not the session's leaves the user signed in; only the
        // current token clears the session and the token kept in the account preferences.
        accounts.logoutHelper.logout("stale-token", screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(accounts.isLoggedIn());

        accounts.logoutHelper.logout(token, screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accounts.isLoggedIn());
        assertEquals(null, accounts.sessionHolder.session);
        assertEquals(null, screen.getSharedPreferences(AccountManager.PREFS_NAME, android.content.Context.MODE_PRIVATE)
                .getString("token", null));
    }

    @Test
    public void aCancelledSignInKeepsTheScreenAndTheGuest() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        LoginActivity screen = openLoginScreen(result);

        screen.googleButton.performClick();
        answerProvider(screen, Activity.RESULT_CANCELED, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(accounts.isLoggedIn());
        assertFalse(screen.isFinishing());
        // No button is left marked as signing in after a cancel, and another provider can still be
        // tried.
        assertEquals(null, screen.loggingButton);
        screen.facebookButton.performClick();
        answerProvider(screen, Activity.RESULT_CANCELED, false);
        assertEquals(null, screen.loggingButton);
        assertFalse(accounts.isLoggedIn());
    }
}
