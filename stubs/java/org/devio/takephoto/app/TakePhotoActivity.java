// Stand-in for TakePhoto's TakePhotoActivity: a ComponentActivity that receives picked-photo results.
package org.devio.takephoto.app;

import androidx.activity.ComponentActivity;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends ComponentActivity {
    public void onTakeSuccess(TResult result) {
    }

    public void onTakeFail(TResult result, TExceptionType type) {
    }

    public void onTakeCancel() {
    }
}
