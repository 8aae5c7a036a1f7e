/*
 * Glide setup for the app that turns off reading Glide modules from the manifest and sends every
 * ImageModel request for an InputStream through ImageModelLoader.
 */
package com.brinelin.clipstatusvideo.app;

import android.content.Context;

import androidx.annotation.NonNull;

import b.app.core.image.loader.ImageModel;
import b.app.core.image.loader.ImageModelLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        // Replaces the stream loader used for ImageModel
        ImageModelLoader.Factory factory = new ImageModelLoader.Factory();
        // replace removes any loaders already registered for the ImageModel to InputStream pair,
        // so this factory's loader is the only one Glide uses for that pair.
        registry.replace(ImageModel.class, InputStream.class, factory);
    }
}
