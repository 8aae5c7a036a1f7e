/*
 * Builds an XMDresser from JSON. An optional "filters" array is parsed entry by entry with one
 * reused JsonFilterReader, then the optional integer blend mode and source and destination blend
 * functions are copied onto the dresser. read succeeds for any non-null root, so a dresser with no
 * filters and default blending is a valid result. clone wraps the current data in a new XMDresser
 * built from it.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;

public class JsonDresserReader implements JsonReader {
    public XMDresser mData = null;
    public JsonFilterReader mFilterReader = null;

    public JsonDresserReader(){

    }

    /**
     * Must run after mData is created, since each parsed filter is added to it; entries that
     * aren't objects or fail to parse are skipped without failing the dresser.
     */
    private void readFilters(JsonObject root){
        JsonElement filters = root.get("filters");
        if(filters == null || !(filters instanceof JsonArray)){
            return;
        }
        JsonArray filtersRoot = filters.getAsJsonArray();
        if(filtersRoot.size() <= 0){
            return;
        }
        mFilterReader = new JsonFilterReader();
        for(JsonElement value : filtersRoot){
            if(value == null || !(value instanceof JsonObject)){
                continue;
            }
            if(!mFilterReader.read(value.getAsJsonObject())){
                continue;
            }
            mData.addFilter(mFilterReader.getData());
        }
    }

    public XMDresser getData() {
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
        if(mFilterReader != null){
            mFilterReader = null;
        }
        mData = new XMDresser();
        readFilters(root);
        JsonElement blendMode = root.get("blendMode");
        if(blendMode != null && blendMode instanceof JsonPrimitive){
            mData.mBlendMode = blendMode.getAsInt();
        }
        JsonElement blendSrc = root.get("blendSrc");
        if(blendSrc != null && blendSrc instanceof JsonPrimitive){
            mData.mSrcBlendFunc = blendSrc.getAsInt();
        }
        JsonElement blendDst = root.get("blendDst");
        if(blendDst != null && blendDst instanceof JsonPrimitive){
            mData.mDstBlendFunc = blendDst.getAsInt();
        }
        return true;
    }

    /**
     * Used by JsonImgObject.cloneData so that each cloned image gets a new XMDresser object rather
     * than this reader's mData.
     */
    @Override
    public XMDresser clone() {
        return new XMDresser(mData);
    }
}
