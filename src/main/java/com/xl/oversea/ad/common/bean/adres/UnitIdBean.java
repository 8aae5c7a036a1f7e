/*
 * Pairs a unit id with a scene name and carries both across Android Parcels; SlaveBean holds a
 * list of them.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告位 id
 */
public class UnitIdBean implements Parcelable {
  public String unit_id;
  public String scene_name;

  public String getScene_name() {
    return scene_name;
  }

  public String getUnit_id() {
    return unit_id;
  }

  public void setScene_name(String scene_name) {
    this.scene_name = scene_name;
  }

  public void setUnit_id(String unit_id) {
    this.unit_id = unit_id;
  }

  /**
   * Leaves scene_name null; the no-argument constructor leaves both fields null.
   */
  public UnitIdBean(String unit_id) {
    this.unit_id = unit_id;
  }

  @Override
  public int describeContents() {

    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads these two Strings back in this same order; swapping one side
    // would swap the two values.
    dest.writeString(this.unit_id);
    dest.writeString(this.scene_name);
  }

  public UnitIdBean() {

  }

  public UnitIdBean(Parcel in) {
    this.unit_id = in.readString();
    this.scene_name = in.readString();
  }

  /**
   * SlaveBean's createTypedArrayList uses this to rebuild each list element.
   */
  public static final Creator<UnitIdBean> CREATOR = new Creator<UnitIdBean>() {
    @Override
    public UnitIdBean createFromParcel(Parcel source) {
      return new UnitIdBean(source);
    }

    @Override
    public UnitIdBean[] newArray(int size) {
      return new UnitIdBean[size];
    }
  };
}
