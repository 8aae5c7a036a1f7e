/*
 * Sets the install referrer string directly and checks what ReferrerInfo derives from it. The
 * utm_content value becomes the invite code when utm_source is invite or utm_campaign is
 * invitecode. For any other referrer the invite code is empty, while getUtm returns the whole
 * string.
 */
package base.basic.core.report.event.referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;

/** The invite code read out of the install referrer the store handed the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferrerInfoTest {

    @Before
    public void setUp() {
        // ReferrerInfo reaches the application through this holder; tear-down sets it back to null
        // so no later test sees it.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppContext.Holder.INSTANCE.application = null;
    }

    @Test
    public void onlyAnInviteReferrerGivesItsContentAsTheInviteCode() {
        InstallReferrer.getInstance().setReferrer("utm_source=invite&utm_content=K7Q2");
        assertEquals("K7Q2", ReferrerInfo.getInviteCode());
        InstallReferrer.getInstance().setReferrer("utm_campaign=invitecode&utm_content=Z9");
        assertEquals("Z9", ReferrerInfo.getInviteCode());

        // Neither invite marker is present, so banner_a is not taken as a code.
        InstallReferrer.getInstance().setReferrer("utm_source=google&utm_campaign=spring&utm_content=banner_a");
        assertEquals("utm_source=google&utm_campaign=spring&utm_content=banner_a", ReferrerInfo.getUtm());
        assertEquals("", ReferrerInfo.getInviteCode());
    }
}
