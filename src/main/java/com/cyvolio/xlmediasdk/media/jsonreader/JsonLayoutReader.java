/*
 * Turns a JSON layout object into an XMLayout. The center point, width and height are required.
 * Rotations, alpha, scale, flip, a percentage crop, background color, an explicit crop rectangle
 * and swidth/sheight are each applied only when their keys are present. read builds the layout and
 * then calls readColor, readRect and readSWH, which do nothing until mData exists.
 * JsonLayoutReader_Property reuses these helpers for single-property reads.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

public class JsonLayoutReader implements JsonReader {
    public XMLayout mData = null;

    public XMLayout getData() {
        return mData;
    }

    @Override
    public boolean read(JsonObject root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        JsonElement pointX = root.get("pointX");
        if(pointX == null || !(pointX instanceof JsonPrimitive)){
            return false;
        }
        JsonElement pointY = root.get("pointY");
        if(pointY == null || !(pointY instanceof JsonPrimitive)){
            return false;
        }
        JsonElement width = root.get("width");
        if(width == null || !(width instanceof JsonPrimitive)){
            return false;
        }
        JsonElement height = root.get("height");
        if(height == null || !(height instanceof JsonPrimitive)){
            return false;
        }
        // The layout is created only once all four required keys are present; every optional field
        // below keeps XMLayout's default when its key is missing.
        mData = new XMLayout();
        // Gson's getAsInt and getAsFloat throw NumberFormatException for a non-numeric string
        // primitive, so a malformed value leaves read as an exception rather than a false return.
        mData.centerPoint = new Point(pointX.getAsInt(), pointY.getAsInt());
        mData.width = width.getAsInt();
        mData.height = height.getAsInt();
        JsonElement rotateX = root.get("rotateX");
        if(rotateX != null && rotateX instanceof JsonPrimitive){
            mData.rotationX = rotateX.getAsFloat();
        }
        JsonElement rotateY = root.get("rotateY");
        if(rotateY != null && rotateY instanceof JsonPrimitive){
            mData.rotationY = rotateY.getAsFloat();
        }
        JsonElement rotateZ = root.get("rotateZ");
        if(rotateZ != null && rotateZ instanceof JsonPrimitive){
            mData.rotationZ = rotateZ.getAsFloat();
        }
        JsonElement alpha = root.get("alpha");
        if(alpha != null && alpha instanceof JsonPrimitive){
            mData.alpha = alpha.getAsFloat();
        }
        JsonElement scale = root.get("scale");
        if(scale != null && scale instanceof JsonPrimitive){
            mData.scale = scale.getAsFloat();
        }
        JsonElement flipType = root.get("flip");
        if(flipType != null && flipType instanceof JsonPrimitive){
            // A flip value that intToEnum maps to null is ignored rather than failing the read.
            XMLayout.XMFlipType flip = XMLayout.XMFlipType.intToEnum(flipType.getAsInt());
            if(flip != null){
                mData.setFlip(flip);
            }
        }
        JsonElement rectAuto = root.get("rect_auto");
        if(rectAuto != null && rectAuto instanceof JsonPrimitive){
            int auto = rectAuto.getAsInt();
            // Only crops of 1 to 99 percent apply; other values leave cropRect unset. Example:
            // center (100,100), width 200, height 100 and auto 10 give left 0+10=10, top 50+5=55,
            // right 200-10=190 and bottom 150-5=145, so Rect(10,55,190,145), a 180 by 90 box.
            // Integer division truncates both the half sizes and the per-side insets.
            if(auto > 0 && auto < 100){
                // Crop the frame by "auto" percent, half of it taken from each side.
                int left = mData.centerPoint.x - mData.width/2;
                int top = mData.centerPoint.y - mData.height/2;
                left += mData.width*auto/200;
                top += mData.height*auto/200;
                int right = mData.centerPoint.x + mData.width/2 - mData.width*auto/200;
                int bottom =  mData.centerPoint.y + mData.height/2 - mData.height*auto/200;
                mData.cropRect = new Rect(left, top, right, bottom);
            }
        }
        // readRect runs after the rect_auto crop, so when all four rect_ keys exist the explicit
        // rectangle replaces the percentage crop.
        readColor(root);
        readRect(root);
        readSWH(root);
        return true;
    }

    /**
     * All four components must be present or the background color is left unchanged; the values
     * are passed to Color as floats with no range check here.
     */
    public void readColor(JsonObject root){
        if(mData == null){
            return;
        }
        JsonElement red = root.get("color_red");
        if(red == null || !(red instanceof JsonPrimitive)){
            return;
        }
        JsonElement green = root.get("color_green");
        if(green == null || !(green instanceof JsonPrimitive)){
            return;
        }
        JsonElement blue = root.get("color_blue");
        if(blue == null || !(blue instanceof JsonPrimitive)){
            return;
        }
        JsonElement alpha = root.get("color_alpha");
        if(alpha == null || !(alpha instanceof JsonPrimitive)){
            return;
        }
        mData.backgroundColor = new Color(red.getAsFloat(), green.getAsFloat(), blue.getAsFloat(), alpha.getAsFloat());
    }

    /**
     * Keys are read in the order left, right, top, bottom, but Rect takes left, top, right,
     * bottom; a missing key leaves cropRect as it was.
     */
    public void readRect(JsonObject root){
        if(mData == null){
            return;
        }
        JsonElement leftRect = root.get("rect_left");
        if(leftRect == null || !(leftRect instanceof JsonPrimitive)){
            return;
        }
        JsonElement rightRect = root.get("rect_right");
        if(rightRect == null || !(rightRect instanceof JsonPrimitive)){
            return;
        }
        JsonElement topRect = root.get("rect_top");
        if(topRect == null || !(topRect instanceof JsonPrimitive)){
            return;
        }
        JsonElement bottomRect = root.get("rect_bottom");
        if(bottomRect == null || !(bottomRect instanceof JsonPrimitive)){
            return;
        }
        mData.cropRect = new Rect(leftRect.getAsInt(), topRect.getAsInt(), rightRect.getAsInt(), bottomRect.getAsInt());
    }

    /**
     * swidth and sheight are set together or not at all.
     */
    public void readSWH(JsonObject root){
        if(mData == null){
            return;
        }
        JsonElement swidthRect = root.get("swidth");
        if(swidthRect == null || !(swidthRect instanceof JsonPrimitive)){
            return;
        }
        JsonElement sheightRect = root.get("sheight");
        if(sheightRect == null || !(sheightRect instanceof JsonPrimitive)){
            return;
        }
        mData.swidth = swidthRect.getAsInt();
        mData.sheight = sheightRect.getAsInt();
    }
}
