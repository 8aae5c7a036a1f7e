package com.cyvolio.xlmediasdk.media.jsonreader;

import android.graphics.Point;
import android.graphics.Rect;

import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.Color;
import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMLayout;

public class JsonLayoutReader implements JsonReader {
    public XMLayout mData = null;

    public XMLayout getData() {
        return mData;
    }

    @Override
    public boolean read(w root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        u pointX = root.a.get("pointX");
        if(pointX == null || !(pointX instanceof y)){
            return false;
        }
        u pointY = root.a.get("pointY");
        if(pointY == null || !(pointY instanceof y)){
            return false;
        }
        u width = root.a.get("width");
        if(width == null || !(width instanceof y)){
            return false;
        }
        u height = root.a.get("height");
        if(height == null || !(height instanceof y)){
            return false;
        }
        mData = new XMLayout();
        mData.centerPoint = new Point(pointX.e(), pointY.e());
        mData.width = width.e();
        mData.height = height.e();
        u rotateX = root.a.get("rotateX");
        if(rotateX != null && rotateX instanceof y){
            mData.rotationX = rotateX.b();
        }
        u rotateY = root.a.get("rotateY");
        if(rotateY != null && rotateY instanceof y){
            mData.rotationY = rotateY.b();
        }
        u rotateZ = root.a.get("rotateZ");
        if(rotateZ != null && rotateZ instanceof y){
            mData.rotationZ = rotateZ.b();
        }
        u alpha = root.a.get("alpha");
        if(alpha != null && alpha instanceof y){
            mData.alpha = alpha.b();
        }
        u scale = root.a.get("scale");
        if(scale != null && scale instanceof y){
            mData.scale = scale.b();
        }
        u flipType = root.a.get("flip");
        if(flipType != null && flipType instanceof y){
            // An unknown flip value is ignored rather than failing the read.
            XMLayout.XMFlipType flip = XMLayout.XMFlipType.intToEnum(flipType.e());
            if(flip != null){
                mData.setFlip(flip);
            }
        }
        u rectAuto = root.a.get("rect_auto");
        if(rectAuto != null && rectAuto instanceof y){
            int auto = rectAuto.e();
            // Values outside 1..99 are ignored. Example: center (100,50), width 200, height 100
            // and auto 20 give Rect(20,10,180,90), which is 10% off each side. Integer division
            // means an odd width or height loses a pixel.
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
        readColor(root);
        // Runs after rect_auto, so a full set of rect_* keys replaces the automatic crop.
        readRect(root);
        readSWH(root);
        return true;
    }

    /**
     * Does nothing while mData is null. All four color_* keys must be present, otherwise
     * backgroundColor is left unchanged.
     */
    public void readColor(w root){
        if(mData == null){
            return;
        }
        u red = root.a.get("color_red");
        if(red == null || !(red instanceof y)){
            return;
        }
        u green = root.a.get("color_green");
        if(green == null || !(green instanceof y)){
            return;
        }
        u blue = root.a.get("color_blue");
        if(blue == null || !(blue instanceof y)){
            return;
        }
        u alpha = root.a.get("color_alpha");
        if(alpha == null || !(alpha instanceof y)){
            return;
        }
        mData.backgroundColor = new Color(red.b(), green.b(), blue.b(), alpha.b());
    }

    /**
     * Sets cropRect only when all four rect_* keys are present, and does nothing while mData is
     * null.
     */
    public void readRect(w root){
        if(mData == null){
            return;
        }
        u leftRect = root.a.get("rect_left");
        if(leftRect == null || !(leftRect instanceof y)){
            return;
        }
        u rightRect = root.a.get("rect_right");
        if(rightRect == null || !(rightRect instanceof y)){
            return;
        }
        u topRect = root.a.get("rect_top");
        if(topRect == null || !(topRect instanceof y)){
            return;
        }
        u bottomRect = root.a.get("rect_bottom");
        if(bottomRect == null || !(bottomRect instanceof y)){
            return;
        }
        mData.cropRect = new Rect(leftRect.e(), topRect.e(), rightRect.e(), bottomRect.e());
    }

    /**
     * swidth and sheight are set together or not at all.
     */
    public void readSWH(w root){
        if(mData == null){
            return;
        }
        u swidthRect = root.a.get("swidth");
        if(swidthRect == null || !(swidthRect instanceof y)){
            return;
        }
        u sheightRect = root.a.get("sheight");
        if(sheightRect == null || !(sheightRect instanceof y)){
            return;
        }
        mData.swidth = swidthRect.e();
        mData.sheight = sheightRect.e();
    }
}
