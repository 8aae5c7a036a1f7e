/*
 * Reads an image element. doRead requires a path plus successful layout and time-layout reads
 * through the JsonReaderObject base helpers. It then attaches the animator, dresser and performer
 * only when their readers succeed. cloneData rebuilds an XMImageObject from the same path and
 * reader data, asking the dresser and performer readers for new objects through clone.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonObject;

import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMImageObject;

public class JsonImgObject extends JsonReaderObject {
    public XMImageObject mData = null;

    @Override
    public MediaObject cloneData() {
        // Returns null until a doRead has produced mData; otherwise it relies on mLayout and
        // mTimeLayout still holding the data that the read filled.
        if(mData == null){
            return null;
        }
        XMImageObject imageObject = new XMImageObject(mRoot+mPath);
        imageObject.setLayout(mLayout.getData());
        imageObject.setTimeLayout(mTimeLayout.getData());
        if(mAnimator != null){
            imageObject.setAnimator(mAnimator.getData());
        }
        if(mDresser != null){
            imageObject.setDresser(mDresser.clone());
        }
        if(mPerformer != null){
            imageObject.setPerformer(mPerformer.clone());
        }
        return imageObject;
    }

    @Override
    public boolean doRead(JsonObject root){
        if(root == null){
            return false;
        }
        if(mPath == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        if(!readLayout(root)){
            return false;
        }
        if(!readTimeLayout(root)){
            return false;
        }
        mData = new XMImageObject(mRoot+mPath);
        mData.setLayout(mLayout.getData());
        mData.setTimeLayout(mTimeLayout.getData());
        // The three optional parts are independent: one that fails to read only leaves that part
        // unset.
        if(readAnimator(root)){
            mData.setAnimator(mAnimator.getData());
        }
        if(readDresser(root)){
            mData.setDresser(mDresser.getData());
        }
        if(readPerformer(root)){
            mData.setPerformer(mPerformer.getData());
        }
        return true;
    }

    @Override
    public MediaObject getData() {
        return mData;
    }
}
