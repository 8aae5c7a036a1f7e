/*
 * Exercises the export dialog fragment with a three-photo slideshow and a list that collects each
 * boolean the callback reports; the assertions rest on how many entries arrive. An output path in
 * a missing directory must report false once, leave no file, show the failure toast and remove the
 * fragment. Dismissing before completion must give one false even if a completion arrives later. A
 * fragment with no composed media must report false as soon as it is added.
 */
package app.clip.status.main.magic.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.slideshow.SceneI;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The maker's export dialog: an export that fails (its file cannot be opened) tells the made-video
 * callback "not made", shows the failure toast and closes; leaving the dialog counts as not made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills the media, output path and callback before the commit, because the fragment acts on
     * them once it is added; the third test shows a result can arrive right after adding.
     */
    private ExportFragment start(FragmentActivity activity, List<Boolean> results, File out) {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The photos get paths named 1.jpg to 3.jpg in the temporary folder, but those files
            // are never written.
            photos.add(new PhotoInfo(String.valueOf(i), new File(folder.getRoot(), i + ".jpg").getPath()));
        }
        ExportFragment fragment = new ExportFragment();
        fragment.composedMedia = SceneI.buildSlideshow("1000", photos);
        fragment.outputPath = out.getPath();
        // Adds every reported boolean to the list, so a second report would show up as a size of
        // 2.
        fragment.callback = results::add;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "export").commitNowAllowingStateLoss();
        return fragment;
    }

    @Test
    public void anExportWhoseFileCannotBeOpenedShowsTheFailure() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        // The nested directories are never created, so the output file cannot be opened.
        File out = new File(folder.getRoot(), "no/such/dir/magic.mp4");

        start(activity, results, out);
        // Polls for up to 60 seconds. The result needs both the main looper idled and real time to
        // pass, so the loop alternates draining the looper with short sleeps until a result
        // arrives.
        long end = System.currentTimeMillis() + 60000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(out.exists());
        assertEquals(activity.getString(R.string.create_magic_failed), ShadowToast.getTextOfLatestToast());
        // The fragment must have removed itself after the failure.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("export"));
    }

    @Test
    public void leavingTheDialogStopsTheExportAndCountsAsNotMadeOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        ExportFragment fragment = start(activity, results, new File(folder.getRoot(), "left.mp4"));

        // Dismisses first, then feeds a completion by hand as if the export finished after the
        // dialog was left; the single false shows the late completion is not counted again.
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.onComplete(null, "left.mp4");

        assertEquals(1, results.size());
        assertFalse(results.get(0));
    }

    @Test
    public void aTemplateThatCannotBeBuiltIsNotExported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        // No composed media is set, so there is nothing to export; once added and idled, the
        // fragment must report false on its own.
        ExportFragment fragment = new ExportFragment();
        fragment.outputPath = new File(folder.getRoot(), "none.mp4").getPath();
        fragment.callback = results::add;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "export").commitNowAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(!results.get(0));
    }
}
