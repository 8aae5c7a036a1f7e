/*
 * Drives the Me tab's Likes page and Posts page under Robolectric against a stub server started
 * for each test, whose URL becomes the API base through a system property. Each test begins in
 * signIn, which logs out, signs in through a third-party login and runs the main looper until the
 * account reports signed in; stop undoes this in reverse. Likes are recorded by calling the
 * server's counter URL directly, so a page opened afterwards has to fetch them. LikeFragment is
 * hosted in a bare FragmentActivity, and its adapter, fetcher and views are read straight from its
 * fields.
 */
package app.personal.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brinelin.clipstatusvideo.app.StatusApplication;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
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
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The Me tab's pages for a user signed in on the stub server: Likes (the posts liked, newest first) and Posts (the own ones). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MePagesTest {
    /**
     * The one shared AccountManager instance; its session outlives each test, which is why signIn
     * logs out first and stop logs out again.
     */
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both app-wide context holders must point at the Robolectric application before any code
        // reads them.
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        // Setting this property sends the app's requests to the stub server rather than to a real
        // host.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Logging out first clears any session left by another test, so the login below starts
        // from signed out.
        accounts.logout();
        accounts.loginWithThirdParty("google", "g-likes", "Lina", null);
        // The login answer arrives on another thread; Idle.until runs the main looper until
        // isLoggedIn is true and fails after 60 seconds.
        Idle.until(accounts::isLoggedIn);
    }

    @After
    public void stop() {
        accounts.logout();
        // Runs whatever the main looper still has queued before the base property is cleared and
        // the server stopped.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /** Likes a post on the server as the signed-in user (what a tap on a post's like sends). */
    private void like(int pubId) throws Exception {
        // The URL is built with the current login token so the like counts as this user's; for
        // example, pubId 103 gives pub_id=103.
        URL url = new URL(server.baseUrl() + "/counter/add?behavior_type=like&pub_id=" + pubId
                + "&token=" + accounts.getLoginToken());
        try (InputStream in = url.openStream()) {
            // A reply body without success fails the test here, before any page is opened.
            assertTrue(new String(in.readAllBytes()).contains("success"));
        }
    }

    private LikeFragment open() {
        // setup takes the bare activity through create, start and resume, so commitNow can attach
        // the fragment at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikeFragment page = new LikeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void theLikedPostsAreListedNewestFirst() throws Exception {
        like(103);
        like(107);

        LikeFragment page = open();
        // The fetch fills the adapter off the main thread; the count is checked again on each
        // looper round.
        Idle.until(() -> page.adapter.getItemCount() == 2);

        // Post 103 was liked before 107, so newest first puts 107 at position 0; the id is passed
        // as the failure message.
        assertTrue(page.adapter.getItem(0).getId(), page.adapter.getItem(0).getId().endsWith("107"));
        assertTrue(page.adapter.getItem(1).getId().endsWith("103"));
        assertEquals(2, page.fetcher.getTotalCount());
        assertEquals(View.GONE, page.errorContainer.getVisibility());
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void withNoLikesTheEmptyViewShowsAndShowingThePageAgainReloads() throws Exception {
        LikeFragment page = open();
        // With nothing liked, the load ends with the blank view shown and the adapter left empty.
        Idle.until(() -> page.errorBlankView.getVisibility() == View.VISIBLE);
        assertEquals(0, page.adapter.getItemCount());
        assertEquals(View.GONE, page.loadingView.getVisibility());

        like(105);
        // Telling the page it is visible again must start a fresh load that picks up the like made
        // since.
        page.onVisibleToUser(true);
        Idle.until(() -> page.adapter.getItemCount() == 1);
        assertEquals(View.GONE, page.errorBlankView.getVisibility());
    }

    @Test
    public void loadingMoreContinuesFromTheCursorAndListsNothingTwice() throws Exception {
        like(101);
        like(102);
        LikeFragment page = open();
        Idle.until(() -> page.adapter.getItemCount() == 2);

        page.fetcher.loadMore();
        // No condition is waited on here: fifty rounds 20 ms apart, about one second, give the
        // loadMore request time to finish before the checks.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the next page starts at the server's cursor, after the two already listed
        assertEquals(2, page.adapter.getItemCount());
        // The page counter has moved to the second page, even though that page added no item.
        assertEquals(2, page.fetcher.getPage());
    }

    @Test
    public void thePostsPageListsTheUsersOwnPostsWithTheCreateShortcuts() throws Exception {
        accounts.logout();
        // A session for uid 1001 is built from JSON rather than by a server login and is set on
        // both holder fields, so the Posts page asks for that user's posts.
        LoginSession own = LoginSession.fromJson(new JSONObject()
                .put("uid", 1001).put("nickname", "Asha").put("token", "token-1001"), "", "");
        accounts.sessionHolder.session = own;
        accounts.sessionHolder.loginSession = own;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalPostFragment page = new PersonalPostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The stub server holds three posts for uid 1001; each id must end in 102, 105 or 109, in
        // any order.
        Idle.until(() -> page.adapter.getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(page.adapter.getItem(i).getId(), page.adapter.getItem(i).getId().matches(".*(102|105|109)"));
        }
        assertEquals(View.GONE, page.errorContainer.getVisibility());

        // The photo shortcut must start the text-picture creation screen, which is read from the
        // activity's queue of started intents.
        page.entryPhotoStatusView.performClick();
        assertEquals(CreateTextPictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
