package b.app.core.image.loader;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/** An image to load by URL, with the request headers its server wants. */
public class ImageModel {

    @NonNull
    public final String url;
    @NonNull
    public final Map<String, String> headers;

    public ImageModel(@NonNull String url) {
        this(url, Collections.emptyMap());
    }

    public ImageModel(@NonNull String url, @NonNull Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
