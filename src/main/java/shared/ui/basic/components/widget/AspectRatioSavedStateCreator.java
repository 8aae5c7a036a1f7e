package shared.ui.basic.components.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.xl.basic.xlui.widget.AspectRatioLayoutHelper$AspectRatioSavedState;

/**
 * CREATOR of AspectRatioLayoutHelper$AspectRatioSavedState; with a class loader it reads the super
 * state through it.
 */
public class AspectRatioSavedStateCreator
        implements Parcelable.ClassLoaderCreator<AspectRatioLayoutHelper$AspectRatioSavedState> {

    @Override
    public AspectRatioLayoutHelper$AspectRatioSavedState createFromParcel(Parcel source) {
        return new AspectRatioLayoutHelper$AspectRatioSavedState(source);
    }

    @Override
    public AspectRatioLayoutHelper$AspectRatioSavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new AspectRatioLayoutHelper$AspectRatioSavedState(source, loader);
    }

    @Override
    public AspectRatioLayoutHelper$AspectRatioSavedState[] newArray(int size) {
        return new AspectRatioLayoutHelper$AspectRatioSavedState[size];
    }
}
