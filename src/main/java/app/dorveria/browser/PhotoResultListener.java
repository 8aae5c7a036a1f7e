package app.dorveria.browser;

import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

/**
 * A screen that answers a page's file chooser with the picture the user picked.
 */
public interface PhotoResultListener {
    void onTakeSuccess(TResult result);

    void onTakeFail(TResult result, TExceptionType type);

    void onTakeCancel();
}
