/*
 * Holds one element of a feed advert list, made of two integer fields named times and index plus
 * the wrapped advert entry, and moves them through a Parcel. The Parcel constructor is public
 * here, but it must still read the two ints before the advert, in the same order writeToParcel
 * writes them.
 */
package com.xl.oversea.ad.common.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：本体广告的广告信息列表的数据封装
 */
public class AdFeedAdvertResponse implements Parcelable {
    public int times;
    public int index;
    public AdConfigAdvertResponse advert;

    public AdFeedAdvertResponse() {
    }

    public AdConfigAdvertResponse getAdvert() {
        return advert;
    }

    public int getIndex() {
        return index;
    }

    public int getTimes() {
        return times;
    }

    public void setAdvert(AdConfigAdvertResponse advert) {
        this.advert = advert;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.times);
        dest.writeInt(this.index);
        dest.writeParcelable(this.advert, flags);
    }

    /**
     * AdFeedDataResponse rebuilds its list by calling this class's CREATOR once per element, so
     * any change to this layout also changes the layout of that list.
     */
    public AdFeedAdvertResponse(Parcel in) {
        this.times = in.readInt();
        this.index = in.readInt();
        this.advert = in.readParcelable(AdConfigAdvertResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<AdFeedAdvertResponse> CREATOR = new Parcelable.Creator<AdFeedAdvertResponse>() {
        @Override
        public AdFeedAdvertResponse createFromParcel(Parcel source) {
            return new AdFeedAdvertResponse(source);
        }

        @Override
        public AdFeedAdvertResponse[] newArray(int size) {
            return new AdFeedAdvertResponse[size];
        }
    };
}
