// Stand-in for TakePhoto's TImage: one picked picture.
package org.devio.takephoto.model;

import android.net.Uri;

public class TImage {
    private final Uri uri;

    public TImage(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
