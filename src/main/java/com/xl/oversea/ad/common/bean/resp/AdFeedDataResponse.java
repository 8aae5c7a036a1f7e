/*
 * Holds a feed response: a declared advert count, a list of feed entries, a group number and a
 * presence flag, parcelled in that order. Its only constructor takes a Parcel, so every instance
 * starts from parcel data and can then be changed through the setters. advert_count is stored on
 * its own, and nothing here checks it against the size of the list.
 */
package com.xl.oversea.ad.common.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：请求的数据的实体类封装
 */
public class AdFeedDataResponse implements Parcelable {

    public int advert_count;
    public List<AdFeedAdvertResponse> advert_list;
    public int advert_group;
    public boolean has_advert;

    public AdFeedDataResponse(Parcel in) {
        this.advert_count = in.readInt();
        // Pairs with writeTypedList, which stores the list as a length followed by each element's
        // own writeToParcel output, with no class names. Every element is therefore rebuilt
        // through AdFeedAdvertResponse.CREATOR. A null list is written as length -1 and comes back
        // as null, not as an empty list.
        this.advert_list = in.createTypedArrayList(AdFeedAdvertResponse.CREATOR);
        this.advert_group = in.readInt();
        this.has_advert = in.readByte() != 0;
    }

    public int getAdvert_count() {
        return advert_count;
    }

    public int getAdvert_group() {
        return advert_group;
    }

    public List<AdFeedAdvertResponse> getAdvert_list() {
        return advert_list;
    }

    public boolean isHas_advert() {
        return has_advert;
    }

    public void setAdvert_count(int advert_count) {
        this.advert_count = advert_count;
    }

    public void setAdvert_group(int advert_group) {
        this.advert_group = advert_group;
    }

    public void setAdvert_list(List<AdFeedAdvertResponse> advert_list) {
        this.advert_list = advert_list;
    }

    public void setHas_advert(boolean has_advert) {
        this.has_advert = has_advert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.advert_count);
        dest.writeTypedList(this.advert_list);
        dest.writeInt(this.advert_group);
        // Uses the same single-byte boolean encoding as the constructor's != 0 test. It is written
        // last, so it must also stay last in the constructor.
        dest.writeByte((byte) (has_advert ? 1 : 0));
    }


    public static final Parcelable.Creator<AdFeedDataResponse> CREATOR = new Parcelable.Creator<AdFeedDataResponse>() {
        @Override
        public AdFeedDataResponse createFromParcel(Parcel source) {
            return new AdFeedDataResponse(source);
        }

        @Override
        public AdFeedDataResponse[] newArray(int size) {
            return new AdFeedDataResponse[size];
        }
    };
}
