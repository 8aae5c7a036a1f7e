/*
 * Builds an XMPerformer from the "effects" array, parsing each object entry with one reused
 * JsonEffectReader and adding each effect it parses.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    public boolean read(JsonObject root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        if(mEffectReader != null){
            mEffectReader = null;
        }
        JsonElement effects = root.get("effects");
        if(effects == null || !(effects instanceof JsonArray)){
            return false;
        }
        JsonArray effectsRoot = effects.getAsJsonArray();
        if(effectsRoot.size() <= 0){
            return false;
        }
        // Unlike the animator reader, success requires at least one effect. result turns true only
        // when an effect is added, so an array of entries that all fail returns false even though
        // mData holds an empty performer.
        boolean result = false;
        mData = new XMPerformer();
        mEffectReader = new JsonEffectReader();
        for(JsonElement value : effectsRoot){
            if(value == null || !(value instanceof JsonObject)){
                continue;
            }
            if(!mEffectReader.read(value.getAsJsonObject())){
                continue;
            }
            mData.addEffect(mEffectReader.getData());
            result = true;
        }
        return result;
    }

    /**
     * Gives JsonImgObject.cloneData a new XMPerformer, built by the constructor that takes the
     * current mData.
     */
    @Override
    public XMPerformer clone() {
        return new XMPerformer(mData);
    }
}
