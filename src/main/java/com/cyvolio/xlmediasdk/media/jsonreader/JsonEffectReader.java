/*
 * Parses one performer effect: "effectID" is mapped to an XMEffectId, and "location" and "length"
 * set the effect's range.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
    public boolean read(JsonObject root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        // All three keys must be primitives; any missing key falls through to the final return
        // false, with mData left null.
        JsonElement location = root.get("location");
        if(location != null && location instanceof JsonPrimitive){
            JsonElement length = root.get("length");
            if(length != null && length instanceof JsonPrimitive){
                JsonElement effectID = root.get("effectID");
                if(effectID != null && effectID instanceof JsonPrimitive){
                    XMEffectId effectId = XMEffectId.intToEnum(effectID.getAsInt());
                    // When intToEnum yields null the entry is rejected, and mData is still null.
                    if(effectId == null)
                    {
                        return false;
                    }
                    mData = new XMEffect(effectId);
                    // Both values are read as int; a non-numeric string primitive makes Gson throw
                    // NumberFormatException here rather than return false.
                    mData.setRange(location.getAsInt(), length.getAsInt());
                    return true;
                }
            }
        }
        return false;
    }
}
