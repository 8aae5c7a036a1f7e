package com.brinelin.clipstatusvideo.app;

import android.content.Context;

import androidx.annotation.NonNull;

import b.app.core.image.loader.ImageModel;
import b.app.core.image.loader.ImageModelLoader;
import b.d.a.c_2;
import b.d.a.e.a_2;

import com.bumptech.glide.Registry;

import java.io.InputStream;

/**
 * Glide module for this app; the existing comment on the registration describes its effect.
 */
public class MyAppGlideModule extends a_2 {

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(@NonNull Context context, @NonNull c_2 builder, @NonNull Registry registry) {
        // Replaces the stream loader used for ImageModel
        ImageModelLoader.Factory factory = new ImageModelLoader.Factory();
        // The key is the pair ImageModel to InputStream, with a fresh factory built on each call.
        registry.a.b(ImageModel.class, InputStream.class, factory);
    }
}
