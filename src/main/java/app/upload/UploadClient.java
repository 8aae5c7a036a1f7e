package app.upload;

import android.content.Context;

import java.io.File;

import shared.basic.core.api.ApiHost;

/**
 * Sends files to the app's upload endpoint (/upload/{bucket}/{key} on the app's server); the
 * stored file is then served at that path.
 */
public class UploadClient {
    public static final String UPLOAD_PATH = "/upload/";

    /** The client uploads from this context's app use; one serves them all. */
    public UploadClient create(Context context) {
        return this;
    }

    /** Starts sending file under bucket/key; the request tells how it goes. */
    public UploadRequest upload(String bucket, String key, File file) {
        UploadRequest request = new UploadRequest(ApiHost.buildUrl(UPLOAD_PATH + bucket + "/" + key), file);
        request.start();
        return request;
    }
}
