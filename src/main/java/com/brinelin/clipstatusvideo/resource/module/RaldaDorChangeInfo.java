/*
 * Holds one change record (an integer amount, a type and a name) that parse builds from JSON and
 * that travels between components as a Parcelable. The Parcel is read back by position, so
 * writeToParcel and the Parcel constructor must keep the same order: int, then type, then name.
 * CREATOR is supplied by VCoinChangeInfoCreator.
 */
package com.brinelin.clipstatusvideo.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.main.resource.module.VCoinChangeInfoCreator;

import org.json.JSONObject;

public class RaldaDorChangeInfo implements Parcelable {

    public int change;

    public String type;

    public String name;

    /**
     * Returns null for a null object. Otherwise missing keys fall back to the optInt and optString
     * defaults, 0 and an empty string.
     */
    public static RaldaDorChangeInfo parse(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        RaldaDorChangeInfo changeInfo = new RaldaDorChangeInfo();
        changeInfo.change = jsonObject.optInt("change");
        changeInfo.type = jsonObject.optString("type");
        changeInfo.name = jsonObject.optString("name");
        return changeInfo;
    }

    public int getChange() {
        return change;
    }

    public String getType() {
        return type;
    }

    public String getName(){
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three values back in this same order.
        dest.writeInt(this.change);
        dest.writeString(this.type);
        dest.writeString(this.name);
    }

    public RaldaDorChangeInfo() {
    }

    public RaldaDorChangeInfo(Parcel in) {
        this.change = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<RaldaDorChangeInfo> CREATOR = new VCoinChangeInfoCreator();
}
