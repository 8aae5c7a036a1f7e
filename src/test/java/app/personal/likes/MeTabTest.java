/*
 * Checks the Me tab header under Robolectric with a stub server as the API base: whether the user
 * name or the login button shows for a preset session, for a guest, and across a sign-in followed
 * by a logout. The tab is hosted in a bare FragmentActivity. Sessions are either written straight
 * into the shared AccountManager's sessionHolder or made by a third-party login against the
 * server. Teardown nulls that session field so the next test starts as a guest.
 */
package app.personal.likes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.clipstatusvideo.app.StatusApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The Me tab's header: a signed-in account linked to Google shows its name and no login
 * button; a guest sees the login button.
 * Held here until MeTabFragment compiles (analytics.AppUtils, ReportUtils, StatusApplication,
 * BroadcastReporter's reporting, MainActivity, AdPosCacheMgr via AdReportUtils).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeTabTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        AccountManager.Holder.INSTANCE.sessionHolder.session = null;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private MeTabFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeTabFragment tab = new MeTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // commitNow runs the fragment's lifecycle at once, so the view normally exists already;
        // otherwise the wait fails after 60 seconds.
        Idle.until(() -> tab.getView() != null);
        return tab;
    }

    @Test
    public void aSignedInAccountShowsItsNameAndNoLoginButton() {
        // The session is filled in field by field instead of through a login, and is marked as
        // logged in and bound to a provider.
        LoginSession session = new LoginSession();
        session.uid = "1001";
        session.token = "token-1001";
        session.nickname = "Asha";
        session.vclipId = "1001";
        session.provider = "google";
        session.bound = true;
        session.loggedIn = true;
        AccountManager.Holder.INSTANCE.sessionHolder.session = session;

        MeTabFragment tab = open();
        // bindUserInfo is called directly so the header is redrawn from the session set above.
        tab.bindUserInfo();

        assertEquals("Asha", tab.userNameView.getText().toString());
        assertEquals(View.GONE, tab.loginView.getVisibility());
    }

    @Test
    public void aGuestSeesTheLoginButton() {
        MeTabFragment tab = open();

        assertEquals(View.VISIBLE, tab.loginView.getVisibility());
    }

    @Test
    public void theLoginButtonOpensSignInAndSignInThenLogoutRefreshTheTab() {
        AccountManager accounts = AccountManager.Holder.INSTANCE;
        // The test starts signed out so the tab opens with the login button.
        accounts.logout();
        MeTabFragment tab = open();

        tab.loginView.performClick();
        boolean[] signInOpened = {false};
        // Each round takes every intent the activity has started since the last round and records
        // in the one-element array whether any of them carried ACTION_LOGIN; the array lets the
        // lambda keep that result across rounds.
        Idle.until(() -> {
            for (Intent i; (i = shadowOf(tab.getActivity()).getNextStartedActivity()) != null; ) {
                signInOpened[0] |= AccountManager.ACTION_LOGIN.equals(i.getAction());
            }
            return signInOpened[0];
        });

        // what the sign-in screen ends in (LoginActivityTest): the app's login on the server
        accounts.loginWithThirdParty("google", "g-me-tab", "Nila", null);
        // The tab must react to the login by itself, without a bindUserInfo call; the name is
        // checked once the button has gone.
        Idle.until(() -> tab.loginView.getVisibility() == View.GONE);
        assertEquals("Nila", tab.userNameView.getText().toString());

        // logout (SettingsActivity's listener tells the tab with this broadcast)
        accounts.logout();
        // The test does not wait on logout itself; it is the broadcast with loginShowKey that must
        // bring the login button back.
        LocalBroadcastManager.getInstance(tab.getContext()).sendBroadcast(new Intent(MeTabFragment.loginShowKey));
        Idle.until(() -> tab.loginView.getVisibility() == View.VISIBLE);
    }
}
