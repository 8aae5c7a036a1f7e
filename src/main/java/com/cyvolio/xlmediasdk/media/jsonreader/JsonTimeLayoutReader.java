package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmlayout.XMTimeLayout;

/**
 * startTime and duration must be y. fileStartTime, contentLoop and timeScale are optional and keep
 * XMTimeLayout's defaults when absent or not y.
 */
public class JsonTimeLayoutReader implements JsonReader {
    public XMTimeLayout mData = null;

    @Override
    public boolean read(w jsonObj) {
        // Clearing mData first means a failed read leaves getData() returning null, not the
        // previous result.
        if(jsonObj == null)
            return false;
        //释放或者刷新数据
        if(mData != null)
            mData = null;

        //startTime
        u u_tmp = jsonObj.a.get("startTime");
        if(u_tmp == null || !(u_tmp instanceof y))
            return false;

        //duration
        u u_duration = jsonObj.a.get("duration");
        if(u_duration == null || !(u_duration instanceof y))
            return false;

        //没有需要解析的数据，可直接构造数据
        {
            mData = new XMTimeLayout();
            mData.startTime = u_tmp.e();
            mData.duration = u_duration.e();

            //fileStartTime
            u_tmp = jsonObj.a.get("fileStartTime");
            if(u_tmp != null && (u_tmp instanceof y))
            {
                mData.fileStartTime = u_tmp.e();
            }

            //contentLoop
            u_tmp = jsonObj.a.get("contentLoop");
            if(u_tmp != null && (u_tmp instanceof y))
            {
                mData.contentLoop = u_tmp.a();
            }

            //timeScale
            u_tmp = jsonObj.a.get("timeScale");
            if(u_tmp != null && (u_tmp instanceof y))
            {
                mData.timeScale = u_tmp.b();
            }

            return true;
        }
    }

    public XMTimeLayout getData() {
        return mData;
    }
}
