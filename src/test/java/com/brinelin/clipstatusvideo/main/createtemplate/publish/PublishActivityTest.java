/*
 * Starts a StubServer on a free port and points ApiHost at it through a system property. It then
 * signs in through a third-party login and writes a 40 x 30 PNG into the app's files directory.
 * Each test opens PublishActivity with intent extras, sets the caption and clicks post. The server
 * is then polled through posted() until the publish task's upload shows up. After each test,
 * stop() clears the login listeners, logs out, clears the property and stops the server, in that
 * order.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * Publishing a picture: the screen ends with RESULT_OK as its publish task starts, the caption and
 * file go up, and the stub server lists the post under the signed-in user and finds it by its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishActivityTest {
    private StubServer server;
    /**
     * The account manager is a process-wide singleton, so the listener and login added in signIn()
     * must be undone in stop() or they would leak into later tests.
     */
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;
    private File picture;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() reports the address actually
        // bound.
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Stays null until the login listener reports, which is what Idle.until waits for.
        AtomicReference<Boolean> done = new AtomicReference<>();
        // The cast gives the lambda its target type, and the listener stores only the success
        // flag.
        accounts.addListener((app.sdk.account.callback.LoginCompletionListener) (ok, code, extra) -> done.set(ok));
        accounts.loginWithThirdParty("google", "g-publisher", "Ravi", null);
        Idle.until(() -> done.get() != null);
        assertTrue(accounts.isLoggedIn());

        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "status.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void stop() {
        // The listeners are cleared before logout, so the signIn lambda is not called again by the
        // logout.
        accounts.listeners.clear();
        accounts.logout();
        // Lets main-looper work queued by the logout run before the server it may talk to is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private PublishActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra(PublishActivity.EXTRA_PATH, path)
                .putExtra(PublishActivity.EXTRA_TYPE, "image")
                .putExtra(PublishActivity.EXTRA_FROM, "gallery");
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    /**
     * Reads the whole response body in 4 KB chunks and parses it as UTF-8 JSON. For an HTTP error
     * status, getInputStream throws, so a failed request surfaces as an exception.
     */
    private JSONObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aCaptionedPictureIsUploadedPostedAndListedUnderTheUser() throws Exception {
        PublishActivity activity = open(picture.getPath());
        activity.captionView.setText("Morning walk #Sunrise #park #sunrise");
        activity.postButton.performClick();
        // The screen is already finishing with RESULT_OK right after the click, before the post is
        // visible on the server, so the upload continues after the screen ends.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JSONObject detail = posted();
        // The caption is stored as typed, with hashtag case and the duplicate #Sunrise / #sunrise
        // kept.
        assertEquals("Morning walk #Sunrise #park #sunrise", detail.getString("title"));
        assertEquals("image", detail.getString("kind"));
        // the stored picture is the file that was picked
        HttpURLConnection c = (HttpURLConnection) new URL(detail.getString("poster")
                .replace("{base}", server.baseUrl())).openConnection();
        // The poster URL comes back with a "{base}" placeholder, which is swapped for the stub's
        // address before the file is fetched and its byte count compared with the picked file's
        // length.
        assertEquals(picture.length(), c.getInputStream().readAllBytes().length);
        // A text search for "park" finds exactly this one post.
        assertEquals(1, get("/yoyo/vclip/search?text=park").getJSONArray("data").length());
    }

    /** The user's one post, once the publish task has put it on the server. */
    private JSONObject posted() throws Exception {
        // Polls the user's publish list until it holds an item. Any request failure is rethrown as
        // an AssertionError, because the Idle.until lambda cannot throw checked exceptions.
        AtomicReference<JSONArray> items = new AtomicReference<>();
        Idle.until(() -> {
            try {
                items.set(get("/channel/publish/list?uid=" + accounts.getUserId()).getJSONObject("data").getJSONArray("items"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return items.get().length() > 0;
        });
        // Exactly one post is expected, so a duplicated publish would fail here.
        assertEquals(1, items.get().length());
        return items.get().getJSONObject(0).getJSONObject("detail");
    }

    @Test
    public void aVideoIsPostedWithItsLengthInSeconds() throws Exception {
        File video = new File(picture.getParentFile(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file is 4096 zero bytes, not a real MP4, and the assertions rely only on its
            // path and extension.
            out.write(new byte[4096]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra(PublishActivity.EXTRA_PATH, video.getPath())
                .putExtra(PublishActivity.EXTRA_DURATION, 15000L)
                .putExtra(PublishActivity.EXTRA_TYPE, "video");
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        activity.captionView.setText("Rain dance");
        activity.postButton.performClick();
        assertTrue(activity.isFinishing());

        JSONObject detail = posted();
        assertEquals("video", detail.getString("kind"));
        assertEquals("15", detail.getString("duration"));
        assertTrue(detail.getString("slate").endsWith(".mp4"));
    }

    @Test
    public void anEmptyCaptionUploadsNothing() {
        PublishActivity activity = open(picture.getPath());
        // A caption of only spaces counts as empty, so no publish starts and the screen stays
        // open.
        activity.captionView.setText("   ");
        activity.postButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.publishing);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMissingFileClosesTheScreen() {
        // A path with no file behind it makes the screen finish during setup, before any click.
        PublishActivity activity = open(new File(picture.getParentFile(), "gone.png").getPath());
        assertTrue(activity.isFinishing());
    }
}
