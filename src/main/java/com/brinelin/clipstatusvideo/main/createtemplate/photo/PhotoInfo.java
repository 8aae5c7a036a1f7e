/*
 * Describes one photo the user can pick: its name, source path, optional cropped-image path with
 * its CropInfo, list item id, selection flag, placeholder style and download flag. It is
 * Parcelable so it can travel in an Intent extra. getShowPath prefers the cropped image over the
 * original. The static instanceCount counts only objects built by the (name, path) constructor.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.photo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.clip.app.main.createtemplate.photo.PhotoInfoCreator;

public class PhotoInfo implements Parcelable {

    /**
     * Static counter that only the (name, path) constructor increments. Objects rebuilt from a
     * Parcel do not change it, and the shown code never decrements it.
     */
    public static int instanceCount;

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new PhotoInfoCreator();
    // 名称
    public String mName;

    // 路径
    public String mPath;

    //裁剪结果路径
    public String mCropImagePath;
    //裁剪信息
    public CropInfo mCropInfo;

    public int itemId;
    public int isSelected = 0;

    // 图片占位样式
    public int emptyStyle = -1;

    public boolean mIsDownloaded = false;

    public PhotoInfo(String name, String path) {
        mName = name;
        mPath = path;
        instanceCount++;
    }

    public int getEmptyStyle() {
        return emptyStyle;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Returns mCropImagePath when it is neither null nor empty, and mPath otherwise. For example,
     * if mCropImagePath is "", mPath is returned.
     */
    public String getShowPath(){
        if (!TextUtils.isEmpty(mCropImagePath)) {
            return mCropImagePath;
        }

        return mPath;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        mIsDownloaded = isDownloaded;
    }

    public void setEmptyStyle(int emptyStyle) {
        this.emptyStyle = emptyStyle;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, then the nested CropInfo, then three ints, and finally the boolean as
     * a single byte (1 or 0). The Parcel constructor must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mPath);
        dest.writeString(this.mCropImagePath);
        // writeParcelable also accepts a null mCropInfo, so a photo with no crop settings still
        // parcels without error.
        dest.writeParcelable(this.mCropInfo, flags);
        dest.writeInt(this.itemId);
        dest.writeInt(this.isSelected);
        dest.writeInt(this.emptyStyle);
        dest.writeByte(this.mIsDownloaded ? (byte) 1 : (byte) 0);
    }

    public PhotoInfo(Parcel in) {
        this.mName = in.readString();
        this.mPath = in.readString();
        this.mCropImagePath = in.readString();
        // Passing CropInfo's class loader lets the nested object be found and rebuilt when
        // reading.
        this.mCropInfo = in.readParcelable(CropInfo.class.getClassLoader());
        this.itemId = in.readInt();
        this.isSelected = in.readInt();
        this.emptyStyle = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        this.mIsDownloaded = in.readByte() != 0;
    }
}
