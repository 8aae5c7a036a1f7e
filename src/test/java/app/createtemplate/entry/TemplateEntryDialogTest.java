/*
 * Checks the template entry sheet: its four choices, the reward shown in its title, and its
 * refusal to open while the upload registry is full. Each test runs the sheet on a bare
 * FragmentActivity, with the API host pointed at a local stub server. setUp and tearDown reset the
 * shared application holder, the download registry, the login session, the host property and the
 * server, because these are process-wide and would otherwise carry over between tests. The show
 * and tapAndOpened helpers idle the main looper so that fragment transactions and clicks settle
 * before anything is asserted.
 */
package app.createtemplate.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.CreateTextPictureActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.video.album.VideoSelectActivity;
import com.brinelin.clipstatusvideo.main.magic.MagicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.base.AppContext;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.coin.RaldadorManager;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The publish sheet: its four choices, the coin reward in its title and the limit of three uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateEntryDialogTest {
    private StubServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The holder is static, so it is pointed at the test application before any code under
        // test looks it up.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        // The base URL is known only once the server is running, so the property is set after
        // start and before any request goes out.
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // The registry is cleared before the activity is built, so entries left by another test
        // cannot trip the upload limit.
        DownloadListenerRegistry.getInstance().items.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The reward test stores a logged-in session on this holder, so clearing it keeps that
        // state out of later tests.
        AccountManager.Holder.INSTANCE.sessionHolder.session = null;
        DownloadListenerRegistry.getInstance().items.clear();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private TemplateEntryDialog show() {
        TemplateEntryDialog.showEntryDialog(activity.getSupportFragmentManager(), "home_bottom");
        // Idling commits the show transaction. When the sheet refuses to open, findFragmentByTag
        // then returns null, and the limit test relies on that.
        shadowOf(Looper.getMainLooper()).idle();
        return (TemplateEntryDialog) activity.getSupportFragmentManager().findFragmentByTag(TemplateEntryDialog.TAG);
    }

    private String tapAndOpened(View choice) {
        choice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // tap's intent is read exactly once and in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachChoiceOpensItsScreenAndClosesTheSheet() {
        TemplateEntryDialog sheet = show();
        assertEquals(VideoSelectActivity.class.getName(), tapAndOpened(sheet.videoLayout));
        // The first tap also dismisses the sheet, so each later choice calls show() again before
        // tapping.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TemplateEntryDialog.TAG));
        assertEquals(MagicActivity.class.getName(), tapAndOpened(show().magicLayout));
        assertEquals(PublishPhotoSelectActivity.class.getName(), tapAndOpened(show().imageLayout));
        assertEquals(CreateTextPictureActivity.class.getName(), tapAndOpened(show().photoStatusLayout));
    }

    @Test
    public void theTitleShowsThePublishRewardOnceTheCoinConfigIsOn() {
        LoginSession session = new LoginSession();
        session.uid = "1001";
        session.token = "token-1001";
        session.loggedIn = true;
        AccountManager.Holder.INSTANCE.sessionHolder.session = session;
        RaldadorManager manager = RaldadorManager.getInstance();
        // Any config load already in flight is waited out first. The flag is then reset so the
        // next wait can only end on the refresh made with the logged-in session.
        Idle.until(() -> manager.configLoaded);
        manager.configLoaded = false;
        RaldadorManager.refresh(manager);
        Idle.until(() -> manager.configLoaded);

        TextView title = show().getView().findViewById(R.id.entry_title_txt);
        String text = title.getText().toString();
        // The expected text comes from the same reward getter, so the check does not depend on the
        // stub's value. For example, a reward of 50 must appear as 50, a space and the coin
        // string.
        assertTrue(text, text.contains(manager.getPublishRewardCoins() + " " + activity.getString(R.string.v_clip_coins)));
    }

    @Test
    public void withThreeUploadsRunningTheSheetStaysClosedAndSaysWhy() {
        // Blank DownloadItem entries, MAX_TASKS of them, are enough to reach the limit.
        for (int i = 0; i < DownloadListenerRegistry.MAX_TASKS; i++) {
            DownloadListenerRegistry.getInstance().items.add(new DownloadItem());
        }
        // At the limit no fragment is added, so show() returns null and the latest toast carries
        // the limit message.
        assertNull(show());
        assertEquals(activity.getString(R.string.template_create_publish_three_task_at_most),
                ShadowToast.getTextOfLatestToast());
    }
}
