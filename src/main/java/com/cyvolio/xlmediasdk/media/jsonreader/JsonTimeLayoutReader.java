/*
 * Reads a time layout object into an XMTimeLayout. "startTime" and "duration" are required
 * primitives. "fileStartTime", "contentLoop" and "timeScale" are applied only when present as
 * primitives; otherwise they keep whatever XMTimeLayout starts with.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;

public class JsonTimeLayoutReader implements JsonReader {
    public XMTimeLayout mData = null;

    @Override
    public boolean read(JsonObject jsonObj) {
        if(jsonObj == null)
            return false;
        //释放或者刷新数据
        if(mData != null)
            mData = null;

        //startTime
        JsonElement u_tmp = jsonObj.get("startTime");
        // mData was cleared just above, so from here on a missing key leaves getData returning
        // null rather than the previous layout.
        if(u_tmp == null || !(u_tmp instanceof JsonPrimitive))
            return false;

        //duration
        JsonElement u_duration = jsonObj.get("duration");
        if(u_duration == null || !(u_duration instanceof JsonPrimitive))
            return false;

        //没有需要解析的数据，可直接构造数据
        {
            mData = new XMTimeLayout();
            // getAsInt also accepts a numeric string primitive such as "100"; a non-numeric string
            // throws out of read.
            mData.startTime = u_tmp.getAsInt();
            mData.duration = u_duration.getAsInt();

            //fileStartTime
            u_tmp = jsonObj.get("fileStartTime");
            if(u_tmp != null && (u_tmp instanceof JsonPrimitive))
            {
                mData.fileStartTime = u_tmp.getAsInt();
            }

            //contentLoop
            u_tmp = jsonObj.get("contentLoop");
            if(u_tmp != null && (u_tmp instanceof JsonPrimitive))
            {
                mData.contentLoop = u_tmp.getAsBoolean();
            }

            //timeScale
            u_tmp = jsonObj.get("timeScale");
            if(u_tmp != null && (u_tmp instanceof JsonPrimitive))
            {
                mData.timeScale = u_tmp.getAsFloat();
            }

            return true;
        }
    }

    /**
     * Null until a read succeeds, and null again after a read that fails past the null check.
     */
    public XMTimeLayout getData() {
        return mData;
    }
}
