// Stand-in for TakePhoto's TakePhotoImpl: the system's picture picker, its answer turned into a TResult.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class TakePhotoImpl implements TakePhoto {
    public static final int PICK_FROM_GALLERY = 1005;

    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request code is handled in this stub, while the library's TakePhotoImpl
        // also handles its capture and crop request codes.
        if (requestCode != PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onTakeCancel();
        } else if (data == null || data.getData() == null) {
            listener.onTakeFail(new TResult(null), TExceptionType.TYPE_URI_NULL);
        } else {
            listener.onTakeSuccess(new TResult(new TImage(data.getData())));
        }
    }
}
