/*
 * Boots the app under Robolectric and walks the screens it opens. The static block starts the
 * StubServer when the class loads and points the app.api.base property at it. start() builds each
 * activity from an intent, lets timers and background requests settle, prints its fragments and
 * visible view tree, saves a PNG, and then takes the next activity the app started inside itself
 * as the next intent. The walk stops after start.screens screens (5 by default) or when no further
 * in-app activity was started.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README, "Start"): starts the stub server, then the app under Robolectric from
 * the manifest (its Application and its launcher activity, with the link given as -Dstart.link),
 * follows each screen the app opens, prints what it shows and saves a PNG of it in target/start/.
 * Left out of the normal test run (pom.xml); tools/start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Static, so one server serves the whole class.
     */
    static final StubServer SERVER;

    static {
        try {
            // The stub.port property picks a fixed port; without it, 0 lets the system choose.
            SERVER = StubServer.start(Integer.getInteger("stub.port", 0));
        } catch (java.io.IOException e) {
            // A static initialiser cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
        System.setProperty("app.api.base", SERVER.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + ", server " + SERVER.baseUrl());
        // The launcher activity from the manifest gives the first intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            // The link keeps the launcher's component but becomes a VIEW intent carrying the link
            // as its data.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(intent.getComponent());
        }
        File out = new File("target/start");
        out.mkdirs();
        int screens = Integer.getInteger("start.screens", 5);
        for (int n = 1; intent != null && n <= screens; n++) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 12 seconds by default, i.e. 48 settle rounds.
            settle(Integer.getInteger("start.seconds", 12));
            System.out.println("== screen " + n + ": " + type.getName()
                    + (intent.getData() != null ? " " + intent.getData() : ""));
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    System.out.println("   fragment " + f.getClass().getName() + (f.isVisible() ? " (shown)" : ""));
                }
            }
            View root = activity.getWindow().getDecorView();
            print(root, "   ");
            File png = new File(out, n + "-" + type.getSimpleName() + ".png");
            save(root, png);
            System.out.println("   saved " + png.getPath());
            // The shadow application keeps the activities started so far; each call takes the next
            // one.
            intent = shadowOf(app).getNextStartedActivity();
            // Intents without a component leave the app (for instance an implicit VIEW), so they
            // are printed and skipped.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   (outside the app) " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** Lets the main thread's timers run while the background requests reach the stub server. */
    private static void settle(int seconds) throws InterruptedException {
        // Each round moves the main looper's clock 250 ms and sleeps 150 ms of real time for
        // background threads: 12 seconds give 48 rounds, 12 s of looper time and about 7.2 s of
        // waiting.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(150);
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so NO_ID (-1) and 0 print no name.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text is not printed, and its children keep the same
        // indent, so only labelled levels deepen the tree.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id that has no resource name, and then no name is shown.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void save(View root, File file) throws Exception {
        // A root not laid out reports 0, so a 1080 by 1920 size is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // drawn on black: a TextureView drawn without hardware clears its area, which shows black
        // here as a video surface without a frame does on a device
        bitmap.eraseColor(Color.BLACK);
        // The view is drawn onto its own bitmap and then laid over the black one, so transparent
        // areas come out black.
        Bitmap window = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        new Canvas(bitmap).drawBitmap(window, 0, 0, null);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
