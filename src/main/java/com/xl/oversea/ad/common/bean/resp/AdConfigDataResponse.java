/*
 * Wraps one config answer: a flag saying whether an advert is present, the advert entry itself and
 * an integer group number. It parcels them in a fixed order that the private Parcel constructor
 * reads back in the same order.
 */
package com.xl.oversea.ad.common.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：广告的响应配置
 */
public class AdConfigDataResponse implements Parcelable {
    public boolean has_advert;
    public AdConfigAdvertResponse advert;
    public int advert_group;

    public AdConfigAdvertResponse getAdvert() {
        return advert;
    }

    public int getAdvert_group() {
        return advert_group;
    }

    public boolean isHas_advert() {
        return has_advert;
    }

    public void setAdvert(AdConfigAdvertResponse advert) {
        this.advert = advert;
    }

    public void setAdvert_group(int advert_group) {
        this.advert_group = advert_group;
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
        // The flag travels as a single byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true, so both ends must keep this byte encoding.
        dest.writeByte(this.has_advert ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.advert, flags);
        dest.writeInt(this.advert_group);
    }

    public AdConfigDataResponse() {
    }

    private AdConfigDataResponse(Parcel in) {
        this.has_advert = in.readByte() != 0;
        // The class loader of AdConfigAdvertResponse lets readParcelable find that class's
        // CREATOR. A null advert comes back as null, and nothing here ties has_advert to whether
        // advert is present.
        this.advert = in.readParcelable(AdConfigAdvertResponse.class.getClassLoader());
        this.advert_group = in.readInt();
    }

    public static final Parcelable.Creator<AdConfigDataResponse> CREATOR = new Parcelable.Creator<AdConfigDataResponse>() {
        @Override
        public AdConfigDataResponse createFromParcel(Parcel source) {
            return new AdConfigDataResponse(source);
        }

        @Override
        public AdConfigDataResponse[] newArray(int size) {
            return new AdConfigDataResponse[size];
        }
    };
}
