/*
 * Drives UpdateProfileFetcher against a StubServer and checks how each answer lands in the
 * AccountManager singleton's session. Before each test the server starts, ApiHost's base property
 * is pointed at it, and the account signs in through a third-party login, with the test waiting on
 * a LoginCompletionListener. Teardown clears listeners, logs out, drains the main looper, clears
 * the property and stops the server, in that order. The update helper turns the asynchronous
 * callback into a string: "ok" on success, otherwise the numeric failure code.
 */
package com.brinelin.clipstatusvideo.main.me.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.clip.core.main.me.profile.UpdateProfileTask;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateProfileFetcherTest {
    private StubServer server;
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;

    /** What the editor's ProfileSubmitListener hears: "ok" or the server's code. */
    static class Outcome implements UpdateProfileFetcher.UpdateCallback, UpdateProfileTask.Result {
        final AtomicReference<String> result = new AtomicReference<>();

        @Override
        public void onUpdated() {
            result.set("ok");
        }

        @Override
        public void onUpdateFailed(int code, String msg) {
            // Only the code is kept and the message is dropped, so a refusal reads as, for
            // example, "4002".
            result.set(String.valueOf(code));
        }
    }

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The cast picks the LoginCompletionListener overload of addListener. done stays null
        // until the login answers, then holds its success flag.
        accounts.addListener((app.sdk.account.callback.LoginCompletionListener) (ok, code, extra) -> done.set(ok));
        accounts.loginWithThirdParty("facebook", "fb-editor", null, null);
        Idle.until(() -> done.get() != null);
        assertTrue(accounts.isLoggedIn());
    }

    @After
    public void stop() {
        // Listeners are cleared before logout so this test's sign-in lambda is not called again.
        // The looper is idled so the logout's main-thread work finishes before the server stops.
        accounts.listeners.clear();
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private String update(String name, String picture, int gender) {
        Outcome outcome = new Outcome();
        new UpdateProfileFetcher("").updateProfile(name, picture, gender, outcome);
        // Blocks until either callback has fired.
        Idle.until(() -> outcome.result.get() != null);
        return outcome.result.get();
    }

    @Test
    public void savedNameAvatarAndGenderBecomeTheSessions() {
        String avatar = server.baseUrl() + "/upload/vclip-picture/A.jpg";
        assertEquals("ok", update("Meera", avatar, 0));

        assertEquals("Meera", accounts.sessionHolder.session.nickName);
        assertEquals(avatar, accounts.sessionHolder.session.avatarUrl);
        assertEquals(0, accounts.sessionHolder.session.gender);
        // The nickname is also written to the account preferences under "nickname", not only held
        // in the in-memory session.
        assertEquals("Meera", RuntimeEnvironment.getApplication()
                .getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).getString("nickname", null));

        // the gender alone: the name stays
        assertEquals("ok", update("", "", 1));
        assertEquals("Meera", accounts.sessionHolder.session.nickName);
        assertEquals(1, accounts.sessionHolder.session.gender);
    }

    @Test
    public void aNameOverTwentyOneCharactersIsRefusedAndTheSessionKept() {
        String before = accounts.sessionHolder.session.nickName;

        // A 21-letter name is accepted and becomes the session's nickname.
        assertEquals("ok", update("ABCDEFGHIJKLMNOPQRSTU", "", -1));
        assertEquals("ABCDEFGHIJKLMNOPQRSTU", accounts.sessionHolder.session.nickName);

        // One letter more (22 letters) draws code 4002, and the nickname stays the 21-letter one.
        assertEquals("4002", update("ABCDEFGHIJKLMNOPQRSTUV", "", -1));
        assertEquals("ABCDEFGHIJKLMNOPQRSTU", accounts.sessionHolder.session.nickName);
        // Confirms the first update really replaced the signed-in nickname, so the refusal is what
        // kept the new value.
        assertTrue(!before.equals(accounts.sessionHolder.session.nickName));
    }

    @Test
    public void withoutASessionTheServerRefusesTheUpdate() {
        // Logging out and idling removes the session before the call, so the server answers 4011.
        // Teardown's logout then runs on an account that is already signed out.
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4011", update("Nobody", "", -1));
    }
}
