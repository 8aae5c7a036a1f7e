/*
 * Reads the layout for an animation that changes a single property. The constructor fixes the
 * property name, and read fills only the matching XMLayout fields from the JSON object, leaving
 * the rest at XMLayout defaults. JsonAnimatorItemReader chooses this reader when an item names a
 * "property". It reuses the base class's readColor and readRect for the color and crop properties.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import android.graphics.Point;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

public class JsonLayoutReader_Property extends JsonLayoutReader {
    public String mProperty = null;

    public JsonLayoutReader_Property(String property){
        mProperty = property;
    }

    @Override
    public boolean read(JsonObject root){
        // A null property name fails before root is checked; JsonAnimatorItemReader builds this
        // reader only from a string returned by getAsString.
        if(mProperty == null){
            return false;
        }
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        // mData is assigned before the switch, so when a required key is missing, read returns
        // false while mData still holds the partly filled layout.
        mData = new XMLayout();
        switch (mProperty) {
            case "centerPoint": {
                JsonElement pointX = root.get("pointX");
                if (pointX == null || !(pointX instanceof JsonPrimitive)) {
                    return false;
                }
                JsonElement pointY = root.get("pointY");
                if (pointY == null || !(pointY instanceof JsonPrimitive)) {
                    return false;
                }
                mData.centerPoint = new Point(pointX.getAsInt(), pointY.getAsInt());
                break;
            }
            case "frameSize": {
                JsonElement width = root.get("width");
                if (width == null || !(width instanceof JsonPrimitive)) {
                    return false;
                }
                JsonElement height = root.get("height");
                if (height == null || !(height instanceof JsonPrimitive)) {
                    return false;
                }
                mData.width = width.getAsInt();
                mData.height = height.getAsInt();
                break;
            }
            // rotation needs no key: each axis that is present is set, and with none the default
            // layout still counts as a success.
            case "rotation": {
                JsonElement rotateX = root.get("rotateX");
                if (rotateX != null && rotateX instanceof JsonPrimitive) {
                    mData.rotationX = rotateX.getAsFloat();
                }
                JsonElement rotateY = root.get("rotateY");
                if (rotateY != null && rotateY instanceof JsonPrimitive) {
                    mData.rotationY = rotateY.getAsFloat();
                }
                JsonElement rotateZ = root.get("rotateZ");
                if (rotateZ != null && rotateZ instanceof JsonPrimitive) {
                    mData.rotationZ = rotateZ.getAsFloat();
                }
                break;
            }
            case "alpha": {
                JsonElement alpha = root.get("alpha");
                if (alpha == null || !(alpha instanceof JsonPrimitive)) {
                    return false;
                }
                mData.alpha = alpha.getAsFloat();
                break;
            }
            case "scale": {
                JsonElement scale = root.get("scale");
                if (scale == null || !(scale instanceof JsonPrimitive)) {
                    return false;
                }
                mData.scale = scale.getAsFloat();
                break;
            }
            // backgroundColor and cropRect return true even when readColor or readRect find a key
            // missing, since those helpers report nothing.
            case "backgroundColor": {
                readColor(root);
                break;
            }
            case "cropRect": {
                readRect(root);
                break;
            }
        }
        // A property name that no case matches also reaches here, returning true with an
        // all-default layout.
        return true;
    }
}
