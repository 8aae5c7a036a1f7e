package app.base.common.upload.service;

import android.content.Context;

import app.upload.UploadClient;

/** Gives the upload client the profile editor sends its picture with. */
public class UploadServiceFactory {
    public UploadClient create(Context context) {
        return new UploadClient().create(context);
    }
}
