/*
 * Checks the start-up effects of StatusApplication, the application the manifest names, since no
 * @Config overrides it. It checks that the application is published through AppContext and that ad
 * SDK init did not fail. It also checks that getTopActivity follows an activity through resume and
 * clears on destroy. A second test checks that attachBaseContext applies the language picked
 * through LanguageManager. That test resets the shared LanguageManager.INSTANCE to en-US
 * afterwards.
 */
package com.brinelin.clipstatusvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import app.base.AppContext;
import base.clip.status.language.LanguageManager;
import com.xl.oversea.ad.common.internal.AdInitMgr;

/** The app as the manifest starts it: StatusApplication. */
@RunWith(RobolectricTestRunner.class)
public class StatusApplicationTest {

    @Test
    public void startSetsUpTheModulesAndTracksTheTopActivity() {
        StatusApplication app = (StatusApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getApplication());
        assertFalse(AdInitMgr.getInstance().isAdSdkInitFailure());

        // setup drives create, start and resume, so the top activity is read after resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), StatusApplication.getTopActivity());
        controller.destroy();
        // After destroy the getter returns null, so the application drops the destroyed activity.
        assertEquals(null, StatusApplication.getTopActivity());
    }

    @Test
    public void theApplicationStartsInThePickedLanguage() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        LanguageManager.INSTANCE.wrapContext(base);
        // The language is picked before the new application attaches, so attachBaseContext already
        // sees hi-IN.
        LanguageManager.INSTANCE.onLanguageSelected("hi-IN");
        try {
            // A fresh instance is used because a ContextWrapper's base context can be set only
            // once; attaching the running application again would throw IllegalStateException.
            StatusApplication app = new StatusApplication();
            app.attachBaseContext(base);
            assertEquals(new Locale("hi", "IN"), app.getResources().getConfiguration().getLocales().get(0));
            assertTrue(LanguageManager.INSTANCE.getLanguage().equals("hi-IN"));
        } finally {
            // Runs even when an assertion fails, so later tests start in en-US.
            LanguageManager.INSTANCE.onLanguageSelected("en-US");
        }
    }
}
