package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffect;
import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMEffectId;

public class JsonEffectReader implements JsonReader {
    public XMEffect mData = null;

    public XMEffect getData() {
        return mData;
    }

    public JsonEffectReader(){

    }

    @Override
    public boolean read(w root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        u location = root.a.get("location");
        if(location != null && location instanceof y){
            u length = root.a.get("length");
            if(length != null && length instanceof y){
                u effectID = root.a.get("effectID");
                if(effectID != null && effectID instanceof y){
                    XMEffectId effectId = XMEffectId.intToEnum(effectID.e());
                    if(effectId == null)
                    {
                        return false;
                    }
                    mData = new XMEffect(effectId);
                    mData.setRange(location.e(), length.e());
                    return true;
                }
            }
        }
        return false;
    }
}
