// Stand-in for TakePhoto's TakePhotoFragmentActivity: a FragmentActivity that receives picked-photo results from getTakePhoto().
package org.devio.takephoto.app;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

public class TakePhotoFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTakeSuccess(TResult result) {
    }

    @Override
    public void onTakeFail(TResult result, TExceptionType type) {
    }

    @Override
    public void onTakeCancel() {
    }
}
