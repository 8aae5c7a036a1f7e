/*
 * Checks that Glide, once built from the application, has exactly one model loader for ImageModel,
 * and that it is an ImageModelLoader, so image models go through the app's own loader.
 */
package com.brinelin.clipstatusvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import b.app.core.image.loader.ImageModel;
import b.app.core.image.loader.ImageModelLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAppGlideModuleTest {

    @Test
    public void glideLoadsImageModelsThroughTheAppsLoader() {
        // Only loaders are looked up for the model; no image is fetched, so the local URL is never
        // contacted.
        List<ModelLoader<ImageModel, ?>> loaders = Glide.get(RuntimeEnvironment.getApplication())
                .getRegistry().getModelLoaders(new ImageModel("http://127.0.0.1/a.png"));
        // Exactly one: a second loader registered for ImageModel would fail this.
        assertEquals(1, loaders.size());
        assertTrue(loaders.get(0) instanceof ImageModelLoader);
    }
}
