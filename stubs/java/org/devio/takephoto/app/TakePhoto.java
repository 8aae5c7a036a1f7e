// Stand-in for TakePhoto's TakePhoto: picks a picture from the gallery for its host activity.
package org.devio.takephoto.app;

import android.content.Intent;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

public interface TakePhoto {
    void onPickFromGallery();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void onTakeSuccess(TResult result);

        void onTakeFail(TResult result, TExceptionType type);

        void onTakeCancel();
    }
}
