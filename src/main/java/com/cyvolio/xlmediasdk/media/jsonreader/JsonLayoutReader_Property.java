package com.cyvolio.xlmediasdk.media.jsonreader;

import android.graphics.Point;

import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

/**
 * Reads only the keys for one named property into an otherwise default XMLayout.
 */
public class JsonLayoutReader_Property extends JsonLayoutReader {
    public String mProperty = null;

    public JsonLayoutReader_Property(String property){
        mProperty = property;
    }

    @Override
    public boolean read(w root){
        // Checked before the switch, because switching on a null String throws
        // NullPointerException.
        if(mProperty == null){
            return false;
        }
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        // A false return below leaves this partly filled XMLayout in mData rather than null.
        mData = new XMLayout();
        switch (mProperty) {
            case "centerPoint": {
                u pointX = root.a.get("pointX");
                if (pointX == null || !(pointX instanceof y)) {
                    return false;
                }
                u pointY = root.a.get("pointY");
                if (pointY == null || !(pointY instanceof y)) {
                    return false;
                }
                mData.centerPoint = new Point(pointX.e(), pointY.e());
                break;
            }
            case "frameSize": {
                u width = root.a.get("width");
                if (width == null || !(width instanceof y)) {
                    return false;
                }
                u height = root.a.get("height");
                if (height == null || !(height instanceof y)) {
                    return false;
                }
                mData.width = width.e();
                mData.height = height.e();
                break;
            }
            // Every rotation key is optional, so this case succeeds even when none is present.
            case "rotation": {
                u rotateX = root.a.get("rotateX");
                if (rotateX != null && rotateX instanceof y) {
                    mData.rotationX = rotateX.b();
                }
                u rotateY = root.a.get("rotateY");
                if (rotateY != null && rotateY instanceof y) {
                    mData.rotationY = rotateY.b();
                }
                u rotateZ = root.a.get("rotateZ");
                if (rotateZ != null && rotateZ instanceof y) {
                    mData.rotationZ = rotateZ.b();
                }
                break;
            }
            case "alpha": {
                u alpha = root.a.get("alpha");
                if (alpha == null || !(alpha instanceof y)) {
                    return false;
                }
                mData.alpha = alpha.b();
                break;
            }
            case "scale": {
                u scale = root.a.get("scale");
                if (scale == null || !(scale instanceof y)) {
                    return false;
                }
                mData.scale = scale.b();
                break;
            }
            // readColor and readRect set nothing if a key is missing, yet the read still succeeds.
            case "backgroundColor": {
                readColor(root);
                break;
            }
            case "cropRect": {
                readRect(root);
                break;
            }
        }
        // An unrecognised property name also returns true, with a default XMLayout.
        return true;
    }
}
