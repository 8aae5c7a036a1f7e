/*
 * Saved-state record that carries an aspect ratio and a fixed edge on top of a view's base saved
 * state. writeToParcel writes the base state, then the float, then the int. Both parcel
 * constructors read them back in that same order, so the writes and reads must change together.
 */
package com.xl.basic.xlui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.RequiresApi;

import shared.ui.basic.components.widget.AspectRatioSavedStateCreator;

public class AspectRatioLayoutHelper$AspectRatioSavedState extends View.BaseSavedState {
    /**
     * Parcel reader the framework uses to rebuild this state; it is built from
     * AspectRatioSavedStateCreator.
     */
    public static final Creator<AspectRatioLayoutHelper$AspectRatioSavedState> CREATOR = new AspectRatioSavedStateCreator();
    public float aspectRatio;
    public int fixedEdge;

    /**
     * Wraps the superclass state; ratio and edge stay 0 until assigned.
     */
    public AspectRatioLayoutHelper$AspectRatioSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public AspectRatioLayoutHelper$AspectRatioSavedState(Parcel parcel) {
        super(parcel);
        this.aspectRatio = parcel.readFloat();
        this.fixedEdge = parcel.readInt();
    }

    @RequiresApi(api = 24)
    public AspectRatioLayoutHelper$AspectRatioSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.aspectRatio = parcel.readFloat();
        this.fixedEdge = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.aspectRatio);
        parcel.writeInt(this.fixedEdge);
    }
}
