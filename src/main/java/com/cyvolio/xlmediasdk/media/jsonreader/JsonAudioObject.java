/*
 * Reads an audio clip. doRead needs a path held by the JsonReaderObject base and a successful
 * time-layout read, then applies an optional volume. cloneData makes a fresh XMAudioObject from
 * the same path, time layout data and volume.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMAudioObject;

public class JsonAudioObject extends JsonReaderObject {
    public XMAudioObject mData = null;

    @Override
    public MediaObject cloneData() {
        if(mData == null){
            return null;
        }
        // The file location is mRoot followed by mPath, the same concatenation doRead uses, so a
        // clone refers to the same file.
        XMAudioObject audioObject = new XMAudioObject(mRoot+mPath);
        audioObject.setTimeLayout(mTimeLayout.getData());
        audioObject.setVolume(mData.getVolume());
        return  audioObject;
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
        if(!readTimeLayout(root)){
            return false;
        }
        mData = new XMAudioObject(mRoot+mPath);
        mData.setTimeLayout(mTimeLayout.getData());
        // Volume is optional; if it is missing the object keeps its default and doRead still
        // returns true.
        JsonElement volume = root.get("volume");
        if(volume == null || !(volume instanceof JsonPrimitive)){
            return true;
        }
        mData.setVolume(volume.getAsFloat());
        return true;
    }

    @Override
    public MediaObject getData() {
        return mData;
    }
}
