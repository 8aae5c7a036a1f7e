package app.basic.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.event.AnalyticsManager;
import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;
import app.basic.share.content.ShareContent;
import app.basic.share.target.ShareTarget;
import app.share.ShareHelper;
import app.share.ShareInfoHelper;
import share.model.ShareInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    private final List<AnalyticsEvent> events = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private File video;

    private final ShareManager.ShareListener listener = new ShareManager.ShareListener() {
        @Override
        public void onShareResult(boolean success) {
            heard.add("success=" + success);
        }

        @Override
        public void onShareResult(ShareContent content, ShareTarget target) {
            heard.add("target=" + target.id);
        }

        @Override
        public void onShareResultWithCode(ShareContent content, ShareTarget target, int code) {
            heard.add("code=" + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        BaseReporter recorder = new BaseReporter() {
            @Override
            public void initialize(Context context) {
                initialized = true;
            }

            @Override
            public void report(AnalyticsEvent event) {
                events.add(event);
            }
        };
        recorder.initialize(null);
        AnalyticsManager.instance.reporters.add(recorder);
        ShareHelper.prepare();
        // FileProvider keeps each authority's folders from its first use; every test has a new data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = new File(activity.getCacheDir(), "status.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
    }

    @After
    public void tearDown() {
        AnalyticsManager.instance.reporters.clear();
    }

    private static void installWhatsApp() throws Exception {
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (AnalyticsEvent event : events) {
            actions.add(event.name + "/" + event.label + "/" + event.params.get("result"));
        }
        return actions;
    }

    @Test
    public void sharesAMadeVideoToWhatsAppAndHearsTheResultWhenTheUserComesBack() throws Exception {
        installWhatsApp();
        ShareInfo info = ShareInfoHelper.createShareInfo(video.getPath(), "My status", "publish_edit_page");
        List<Boolean> results = new ArrayList<>();
        ShareManager.getInstance().shareToPackage(activity, "com.whatsapp", info, listener);
        ShareManager.getInstance().shareListener = results::add;

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareManager.REQUEST_CODE_SHARE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("video/mp4", intent.getType());
        assertEquals("My status", intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.brinelin.clip.status.video.fileprovider", stream.getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(heard.isEmpty());

        assertTrue(ShareManager.getInstance().handleActivityResult(activity, 256, Activity.RESULT_CANCELED, null));
        assertEquals(List.of("success=true", "target=com.whatsapp", "code=0"), heard);
        assertEquals(List.of(true), results);
        assertEquals(List.of("vclip_share/share_to/null", "vclip_share/share_result/success"), actions());
        AnalyticsEvent result = events.get(1);
        assertEquals("com.whatsapp", result.params.get("sharetype"));
        assertEquals("status.mp4", result.params.get("filename"));
        assertEquals("4", result.params.get("filesize"));
        assertEquals("publish_edit_page", result.params.get("from"));
    }

    @Test
    public void aMissingAppFailsAtOnceWithoutStartingAnything() {
        ShareInfo info = ShareInfoHelper.createShareInfo(video.getPath(), "text", "magic_make_complete");
        ShareManager.getInstance().share(activity, "com.whatsapp", info, listener);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("success=false", "code=0"), heard);
        assertEquals("vclip_share/share_result/fail", actions().get(1));
        assertFalse(ShareManager.getInstance().handleActivityResult(activity, 256, Activity.RESULT_OK, null));
    }

    @Test
    public void withoutAPackageTheChooserOpensAndOtherResultsAreNotTaken() {
        ShareInfo info = new ShareInfo();
        info.text = "Look at this";
        info.url = "http://127.0.0.1/s/1";
        ShareManager.getInstance().share(activity, info, listener);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look at this http://127.0.0.1/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());

        assertFalse(ShareManager.getInstance().handleActivityResult(activity, 101, Activity.RESULT_OK, null));
        assertTrue(heard.isEmpty());
        ShareManager.getInstance().onActivityResult(activity, 64207, Activity.RESULT_OK, null);
        assertEquals(List.of("success=true", "target=more", "code=-1"), heard);
    }

    @Test
    public void preparingANewShareDropsTheOldOnesLateResult() throws Exception {
        installWhatsApp();
        ShareManager.getInstance().share(activity, "com.whatsapp",
                ShareInfoHelper.createShareInfo(video.getPath(), null, "detail"), listener);
        List<Boolean> results = new ArrayList<>();
        ShareManager.getInstance().shareListener = results::add;

        ShareHelper.prepare();
        assertFalse(ShareManager.getInstance().handleActivityResult(activity, 256, Activity.RESULT_OK, null));
        assertTrue(heard.isEmpty());
        assertTrue(results.isEmpty());
        assertNull(ShareManager.getInstance().shareListener);
    }

    @Test
    public void aMissingFileIsNotShared() {
        ShareInfo info = ShareInfoHelper.createShareInfo(new File(activity.getCacheDir(), "gone.jpg").getPath(),
                "text", "publish_edit_page");
        ShareManager.getInstance().share(activity, info, listener);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertSame(1, (int) heard.stream().filter("success=false"::equals).count());
    }
}
