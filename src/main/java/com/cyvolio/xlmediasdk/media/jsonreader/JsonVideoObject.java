/*
 * Reads a "video" entry into an XMVideoObject whose file is mRoot + mPath. layout and time_layout
 * are required; animator, dresser, performer and volume are optional. cloneData builds a fresh
 * XMVideoObject from the same readers for the copies made by cloneAndRenewData.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;
import com.cyvolio.xlmediasdk.media.xmobject.XMVideoObject;

//json中video数据解析
public class JsonVideoObject extends JsonReaderObject {

    /**
     * Each doRead assigns a new object rather than reusing the one handed out earlier through
     * getData.
     */
    public XMVideoObject mData = null;
    @Override
    public boolean doRead(JsonObject jsonObj) {

        if(jsonObj == null)
            return false;

        // read sets mPath before calling doRead, so this check fails only when doRead is called
        // directly without a path.
        if(mPath == null)
            return false;

        //需要刷新或释放数据
        if(mData != null){
            mData = null;
        }

        //1 读取layout
        if(!readLayout(jsonObj))
            return false;

        //2 处理time_layout
        if(!readTimeLayout(jsonObj))
            return false;

        //没有需要解析的数据，直接构造数据信息
        {
            // Built only after layout and time layout have both parsed, so a successful doRead
            // leaves mLayout and mTimeLayout non-null; cloneData relies on that.
            mData = new XMVideoObject(mRoot + mPath);
            mData.setLayout(mLayout.getData());
            mData.setTimeLayout(mTimeLayout.getData());

            //3 处理Animator，目前是放在Layout之后, 如果需要
            if(readAnimator(jsonObj)){
                mData.setAnimator(mAnimator.getData());
            }

            //4 处理Dresser，如果需要
            if(readDresser(jsonObj))
            {
                mData.setDresser(mDresser.getData());
            }

            //5 处理Performer，如果需要
            if(readPerformer(jsonObj))
            {
                mData.setPerformer(mPerformer.getData());
            }

            //6. 处理Volume，如果需要
            JsonElement u_volume = jsonObj.get("volume");
            // A missing volume still counts as success, and the object keeps the volume it was
            // constructed with.
            if(u_volume == null || !(u_volume instanceof JsonPrimitive))
                return true;

            mData.setVolume(u_volume.getAsFloat());
            return true;
        }
    }

    @Override
    public MediaObject getData() {
        return mData;
    }

    /**
     * Returns null until a successful doRead. Layout, time layout and animator data come from the
     * readers' getData, while dresser and performer go through the readers' clone. Volume is taken
     * from the template object.
     */
    @Override
    public MediaObject cloneData() {
        if(mData == null)
            return null;

        //1 创建
        MediaObject object =  new XMVideoObject(mRoot + mPath);

        //2 layout
        object.setLayout(mLayout.getData());

        //3 timelayout
        object.setTimeLayout(mTimeLayout.getData());

        //4。先处理Animator，目前是放在Layout之后, 如果需要
        if(mAnimator != null){
            object.setAnimator(mAnimator.getData());
        }

        //5。处理Dresser，如果需要
        if(mDresser != null)
        {
            object.setDresser(mDresser.clone());
        }

        //6。处理Performer，如果需要
        if(mPerformer != null)
        {
            object.setPerformer(mPerformer.clone());
        }

        object.setVolume(mData.getVolume());

        return object;
    }
}
