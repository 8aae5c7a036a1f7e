/*
 * Glide model loader that fetches an ImageModel's URL with its headers attached. buildLoadData
 * turns the model into a GlideUrl carrying the headers and pairs it with an HttpUrlFetcher.
 * Factory supplies a fresh loader each time Glide builds one.
 */
package b.app.core.image.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Map;

/** Loads an {@link ImageModel} over HTTP with its headers. */
public class ImageModelLoader implements ModelLoader<ImageModel, InputStream> {

    /**
     * Passed to HttpUrlFetcher as its timeout of 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height,
                                               @NonNull Options options) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        for (Map.Entry<String, String> header : model.headers.entrySet()) {
            headers.addHeader(header.getKey(), header.getValue());
        }
        // The GlideUrl serves both as the load's key and as the address the fetcher requests.
        GlideUrl url = new GlideUrl(model.url, headers.build());
        return new LoadData<>(url, new HttpUrlFetcher(url, TIMEOUT_MS));
    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        // Models with an empty URL are left to other loaders.
        return !model.url.isEmpty();
    }

    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ImageModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
