package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.clip.status.widget.image.ImageRequestListener;
import app.ui.image.RoundedTransform;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private static File writePoster(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPosterReplacesTheDefaultColourBehindTheHeader() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File poster = writePoster(activity);
        View header = new View(activity);
        activity.setContentView(header);
        AtomicReference<Bitmap> delivered = new AtomicReference<>();

        ImageLoader.load(poster::getPath, header, android.R.color.black, new ImageRequestListener() {
            @Override
            public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target,
                                           @NonNull DataSource dataSource, boolean isFirstResource) {
                delivered.set(resource);
                return false;
            }
        });
        assertEquals(Color.BLACK, ((ColorDrawable) header.getBackground()).getColor());

        for (int i = 0; i < 500 && delivered.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(delivered.get());
        assertEquals(Color.RED, delivered.get().getPixel(0, 0));
        assertTrue(header.getBackground() instanceof BitmapDrawable);
        controller.pause().stop().destroy();
    }

    @Test
    public void nothingLoadsForADestroyedActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File poster = writePoster(activity);
        View header = new View(activity);
        controller.pause().stop().destroy();

        AtomicReference<Object> failed = new AtomicReference<>();
        ImageLoader.load(poster::getPath, header, android.R.color.black, new ImageRequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target,
                                        boolean isFirstResource) {
                failed.set(model);
                return false;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(header.getBackground());
        assertNull(failed.get());
    }

    @Test
    public void roundedTransformLeavesTheCornersClear() {
        Bitmap square = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        RoundedTransform transform = new RoundedTransform(8, 2);
        Bitmap rounded = transform.transform(
                RuntimeEnvironment.getApplication(),
                com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(square, new BitmapPoolAdapter()),
                20, 20).get();
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(1, 10));
        assertEquals(Color.RED, rounded.getPixel(10, 10));
    }
}
