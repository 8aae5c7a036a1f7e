// Stand-in for TakePhoto's TakePhotoFragmentActivity: a FragmentActivity that receives picked-photo results.
package org.devio.takephoto.app;

import androidx.fragment.app.FragmentActivity;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

public class TakePhotoFragmentActivity extends FragmentActivity {
    public void onTakeSuccess(TResult result) {
    }

    public void onTakeFail(TResult result, TExceptionType type) {
    }

    public void onTakeCancel() {
    }
}
