/*
 * Carries one advert entry of a config response (a resource type string, a resource id string, the
 * resource detail and a user-info object) and moves it across process or component boundaries as
 * an Android Parcelable. writeToParcel and the private Parcel constructor are a pair that must
 * keep the same field order. CREATOR is the only way to rebuild an instance from a Parcel.
 */
package com.xl.oversea.ad.common.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.xl.oversea.ad.common.bean.adres.AdvertResource;
import com.xl.oversea.ad.common.bean.adres.UserInfoBean;

public class AdConfigAdvertResponse implements Parcelable {
    public String res_type;
    public String res_id;
    public AdvertResource detail;
    public UserInfoBean user_info;

    public AdvertResource getDetail() {
        return detail;
    }

    public String getRes_id() {
        return res_id;
    }

    public String getRes_type() {
        return res_type;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setDetail(AdvertResource detail) {
        this.detail = detail;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.res_type);
        dest.writeString(this.res_id);
        // writeParcelable records the nested object's class name before its content, so the reader
        // must pass a class loader that can resolve that class. A null field is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.user_info, flags);
    }

    public AdConfigAdvertResponse() {
    }

    /**
     * Reads the fields in the order they were written: both strings, then detail, then user_info.
     * Swapping any two reads makes every later read misalign.
     */
    private AdConfigAdvertResponse(Parcel in) {
        this.res_type = in.readString();
        this.res_id = in.readString();
        this.detail = in.readParcelable(AdvertResource.class.getClassLoader());
        this.user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdConfigAdvertResponse> CREATOR = new Parcelable.Creator<AdConfigAdvertResponse>() {
        @Override
        public AdConfigAdvertResponse createFromParcel(Parcel source) {
            return new AdConfigAdvertResponse(source);
        }

        @Override
        public AdConfigAdvertResponse[] newArray(int size) {
            return new AdConfigAdvertResponse[size];
        }
    };
}
