/*
 * Holds the crop settings for one chosen photo: the x/y offset, scale factor, rotation in degrees,
 * crop shape and crop type. It is Parcelable so it can be passed between components inside a
 * PhotoInfo. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order: x, y, scale, degree, shape, type. The copy constructor duplicates all six fields.
 */
package com.brinelin.clipstatusvideo.main.createtemplate.photo;

import android.os.Parcel;
import android.os.Parcelable;

import base.clip.app.main.createtemplate.photo.CropInfoCreator;

/**
 * 选择照片裁剪信息
 */

public class CropInfo implements Parcelable {
    // 矩形
    public static final int CROP_SHAPE_RECTANGLE = 0;
    // 圆形
    public static final int CROP_SHAPE_CIRCLE = 1;

    /**
     * Values for the type field. RAW (0) is the default that a new instance starts with.
     */
    public static final int CROP_TYPE_RAW = 0;
    public static final int CROP_TYPE_ASPECT_FILL = 1;
    public static final int CROP_TYPE_ASPECT_FIT = 2;

    /**
     * Offset of the crop. The no-argument constructor sets both coordinates to 0.
     */
    public int x;
    public int y;
    // 缩放系数
    public float scale = 1.0f;
    // 角度
    public int degree = 0;
    // 裁剪形状
    public int shape = CROP_SHAPE_RECTANGLE;

    // 裁剪类型
    public int type = CROP_TYPE_RAW;


    public CropInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies all six fields so that later setter calls on the copy leave the source unchanged. A
     * null argument throws NullPointerException.
     */
    public CropInfo(CropInfo cropInfo) {
        this.x = cropInfo.x;
        this.y = cropInfo.y;
        this.scale = cropInfo.scale;
        this.degree = cropInfo.degree;
        this.shape = cropInfo.shape;
        this.type = cropInfo.type;
    }

    public int getDegree() {
        return degree;
    }

    public float getScale() {
        return scale;
    }

    public int getShape() {
        return shape;
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Only x, y and scale appear in the string; degree, shape and type are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CropInfo{");
        sb.append("x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", scale=").append(scale);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back. A new field must
     * be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeFloat(this.scale);
        dest.writeInt(this.degree);
        dest.writeInt(this.shape);
        dest.writeInt(this.type);
    }

    /**
     * Sets x and y to 0 and scale to 1.0f, which match the field initializers. Degree, shape and
     * type keep their defaults of 0, RECTANGLE and RAW.
     */
    public CropInfo() {
        this.x = 0;
        this.y = 0;
        this.scale = 1.0f;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Any mismatch would
     * assign every later value to the wrong field.
     */
    public CropInfo(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.scale = in.readFloat();
        this.degree = in.readInt();
        this.shape = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Android requires this static CREATOR field in every Parcelable class; here it is a
     * CropInfoCreator instance.
     */
    public static final Parcelable.Creator<CropInfo> CREATOR = new CropInfoCreator();
}
