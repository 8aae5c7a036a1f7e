package com.app.main.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinelin.clipstatusvideo.resource.module.RaldaDorChangeInfo;

/**
 * RaldaDorChangeInfo.CREATOR: rebuilds a coin change (change, type, name) from a Parcel.
 */
public class VCoinChangeInfoCreator implements Parcelable.Creator<RaldaDorChangeInfo> {
    @Override
    public RaldaDorChangeInfo createFromParcel(Parcel in) {
        return new RaldaDorChangeInfo(in);
    }

    @Override
    public RaldaDorChangeInfo[] newArray(int size) {
        return new RaldaDorChangeInfo[size];
    }
}
