/*
 * Carries two strings, the nickname and the icon, across a Parcel.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告的发布者信息（user_info）
 */
public class UserInfoBean implements Parcelable {

    public String nickname;
    public String icon;

    public UserInfoBean() {
    }

    protected UserInfoBean(Parcel in) {
        // Reads in the order writeToParcel writes: nickname, then icon. A new field must take the
        // same place in both methods.
        nickname = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no flags are set.
        return 0;
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
