/*
 * Tests the Me tab's settings rows and its edit-profile screen against a stub server, signed in
 * with Google or as a seeded account. The settings rows cover logout, feedback mail, terms and
 * policy, the hidden SIM dialog and file upload. On the profile screen, a Google account's name
 * and avatar are locked, while an own account can edit them. Every test starts and ends logged
 * out, with the main looper idled so the logout's posted work has run.
 */
package com.brinelin.clipstatusvideo.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.json.JSONObject;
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
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The settings rows and the edit-profile screen of the Me tab, for a user signed in on the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsAndProfileTest {
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;
    private StubServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Starts from a guest, whatever an earlier test left signed in.
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Signs in through the Google third-party path and waits until the account reports logged in.
     */
    private void signInWithGoogle() {
        accounts.loginWithThirdParty("google", "g-settings", "Ravi", null);
        Idle.until(accounts::isLoggedIn);
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Joins all extra values into one string, so a test can find a URL without knowing its key. An
     * intent with no extras gives a null bundle, so it is used on intents that carry some.
     */
    private static String extras(Intent intent) {
        StringBuilder all = new StringBuilder();
        Bundle b = intent.getExtras();
        for (String key : b.keySet()) {
            all.append(b.get(key)).append(' ');
        }
        return all.toString();
    }

    @Test
    public void logoutClearsTheSessionHidesTheRowAndReturnsToTheMainScreen() {
        signInWithGoogle();
        SettingsActivity page = settings();
        assertEquals(View.VISIBLE, page.logoutView.getVisibility());

        page.logoutView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(accounts.isLoggedIn());
        assertNull(accounts.sessionHolder.session);
        // The stored token is removed as well as the session in memory.
        assertNull(app.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).getString("token", null));
        assertEquals(View.GONE, page.logoutView.getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestHasNoLogoutRow() {
        assertEquals(View.GONE, settings().logoutView.getVisibility());
    }

    @Test
    public void feedbackWritesAMailWithTheDeviceInfoAndTheUser() {
        signInWithGoogle();
        // Registers a mail app for mailto SENDTO, so the feedback intent has somewhere to resolve.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        SettingsActivity page = settings();

        page.findViewById(R.id.siv_feedback).performClick();

        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(page.getString(R.string.about_email_url), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body's fields are split by "|": the device model is one field, and the user id is
        // the last.
        assertTrue(text, text.endsWith("|" + accounts.getUserId()));
        assertTrue(text, text.contains("|" + android.os.Build.MODEL + "|"));
    }

    @Test
    public void termsAndPolicyOpenTheirPages() {
        SettingsActivity page = settings();
        page.findViewById(R.id.siv_term).performClick();
        assertTrue(extras(shadowOf(page).getNextStartedActivity()).contains(SettingsActivity.URL_TARM_OF_US));
        page.findViewById(R.id.siv_policy).performClick();
        assertTrue(extras(shadowOf(page).getNextStartedActivity()).contains(SettingsActivity.URL_PRIVACY_POLICY));
    }

    @Test
    public void sixQuickTapsOnTheAvatarOpenTheSimDialog() {
        SettingsActivity page = settings();
        // The six taps follow with no idling between them, so the clock stays the same and they
        // count as quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View avatar = page.findViewById(R.id.iv_avatar);
        for (int i = 0; i < 5; i++) {
            avatar.performClick();
        }
        // Five taps are not enough, and the sixth opens the dialog.
        assertNull(page.modifySimDialog);
        avatar.performClick();
        assertTrue(page.modifySimDialog.isShowing());
    }

    @Test
    public void aGoogleAccountKeepsNameAndAvatarLockedAndSavesTheGenderPicked() {
        signInWithGoogle();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();

        assertEquals("Ravi", edit.nameEdit.getText().toString());
        assertFalse(edit.nameEdit.isEnabled());
        assertFalse(edit.avatarView.isEnabled());
        // The Google badge shows which account the profile is linked to.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.login_google).getVisibility());

        edit.genderEdit.performClick();
        edit.genderDialog.findViewById(R.id.gender_male_btn).performClick();
        // Picking a gender closes its dialog before save.
        assertFalse(edit.genderDialog.isShowing());
        edit.findViewById(R.id.save).performClick();

        Idle.until(edit::isFinishing);
        // Male is saved as gender 1, and the locked name is left as it was.
        assertEquals(1, accounts.sessionHolder.session.gender);
        assertEquals("Ravi", accounts.sessionHolder.session.nickName);
    }

    @Test
    public void anOwnAccountsNameIsCutAtTwentyOneAndNotSavedWithoutAPhoto() throws Exception {
        // seeded user 1001 with no linked open id
        LoginSession own = LoginSession.fromJson(new JSONObject()
                .put("uid", 1001).put("nickname", "Asha").put("gender", 0).put("token", "token-1001"), "", "");
        // The session is set in both fields directly, so the screen sees a signed-in own account
        // without a server login.
        accounts.sessionHolder.session = own;
        accounts.sessionHolder.loginSession = own;
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(edit.nameEdit.isEnabled());
        assertTrue(edit.avatarView.isEnabled());

        edit.nameEdit.setText("Asha Rani of the Long Name");
        // "Asha Rani of the Long Name" has 26 characters. It is cut to its first 21, "Asha Rani of
        // the Long".
        assertEquals("Asha Rani of the Long", edit.nameEdit.getText().toString());
        edit.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With no photo picked, save only shows this toast. The screen stays open and the stored
        // name is unchanged.
        assertEquals(edit.getString(R.string.raldador_edit_profile), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Asha", accounts.sessionHolder.session.nickName);
    }

    @Test
    public void thePickedFileIsUploadedUnlessItIsOverFiveMegabytes() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("obb-storage");
        SettingsActivity page = settings();
        java.io.File big = new java.io.File(app.getCacheDir(), "big.bin");
        // 5 × 1024 × 1024 + 1 = 5242881 bytes, one byte past five megabytes.
        java.nio.file.Files.write(big.toPath(), new byte[5242881]);
        // The file is handed back as if the picker returned it.
        page.onActivityResult(42, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        // The test waits for the toast and does not assert at once, so work the result starts
        // elsewhere can finish.
        Idle.until(() -> app.getString(R.string.upload_file_too_big).equals(ShadowToast.getTextOfLatestToast()));

        java.io.File small = new java.io.File(app.getCacheDir(), "small.txt");
        java.nio.file.Files.write(small.toPath(), "status".getBytes());
        page.onActivityResult(42, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        // The small file is uploaded, and the dialog's progress reaches 100.
        Idle.until(() -> SettingsActivity.getUploadDialog(page) != null
                && SettingsActivity.getUploadDialog(page).getProgress() == 100);
    }
}
