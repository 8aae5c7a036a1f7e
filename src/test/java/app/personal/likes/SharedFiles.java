package app.personal.likes;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Files shared through the app's FileProvider in a test. FileProvider keeps its roots in a static
 * cache, built from the first test's temporary folders; they are dropped here. External storage is
 * put where a device has it, over the gallery folders (DCIM), as Robolectric keeps them apart.
 */
public final class SharedFiles {
    private SharedFiles() {
    }

    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
