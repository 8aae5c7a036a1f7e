package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.r;
import b.j.f.u;
import b.j.f.w;

import com.cyvolio.xlmediasdk.media.xmobject.xmperformer.XMPerformer;

public class JsonPerformerReader implements JsonReader {
    public XMPerformer mData = null;
    public JsonEffectReader mEffectReader = null;

    public JsonPerformerReader(){

    }

    public XMPerformer getData() {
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
        if(mEffectReader != null){
            mEffectReader = null;
        }
        u effects = root.a.get("effects");
        if(effects == null || !(effects instanceof r)){
            return false;
        }
        r effectsRoot = effects.f();
        if(effectsRoot.size() <= 0){
            return false;
        }
        boolean result = false;
        mData = new XMPerformer();
        // Reused across entries, and each successful read creates a new XMEffect.
        mEffectReader = new JsonEffectReader();
        for(u value : effectsRoot){
            if(value == null || !(value instanceof w)){
                continue;
            }
            if(!mEffectReader.read(value.g())){
                continue;
            }
            mData.addEffect(mEffectReader.getData());
            result = true;
        }
        return result;
    }

    @Override
    public XMPerformer clone() {
        return new XMPerformer(mData);
    }
}
