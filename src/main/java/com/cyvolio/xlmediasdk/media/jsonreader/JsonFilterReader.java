/*
 * Parses one dresser filter. "filterID" becomes an XMFilterId and "location" and "length" set its
 * range. An optional "attrReset" array is then handed entry by entry to a JsonFilterAttrReader,
 * and each result it accepts is applied with setAttrValue. JsonDresserReader reuses a single
 * instance for every entry in its filters array, so read clears both fields before parsing.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilter;
import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilterId;

public class JsonFilterReader implements JsonReader {
    public XMFilter mData = null;
    public JsonFilterAttrReader mAttrReader = null;

    public JsonFilterReader(){

    }

    public XMFilter getData() {
        return mData;
    }

    /**
     * Called only after mData exists; entries that are not objects, and entries the attribute
     * reader rejects, are skipped without failing the filter.
     */
    private void readAttrs(JsonObject root){
        JsonElement attrs = root.get("attrReset");
        if(attrs == null || !(attrs instanceof JsonArray)){
            return;
        }
        JsonArray atrrRoot = attrs.getAsJsonArray();
        if(atrrRoot.size() <= 0){
            return;
        }
        mAttrReader = new JsonFilterAttrReader();
        for(JsonElement value : atrrRoot){
            if(value == null || !(value instanceof JsonObject)){
                continue;
            }
            if(!mAttrReader.read(value.getAsJsonObject())){
                continue;
            }
            mData.setAttrValue(mAttrReader.getData());
        }
    }

    @Override
    public boolean read(JsonObject root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        if(mAttrReader != null){
            mAttrReader = null;
        }
        JsonElement filterID = root.get("filterID");
        if(filterID == null || !(filterID instanceof JsonPrimitive)){
            return false;
        }
        JsonElement location = root.get("location");
        if(location != null && location instanceof JsonPrimitive){
            JsonElement length = root.get("length");
            if(length != null && length instanceof JsonPrimitive){
                // An id with no matching XMFilterId rejects the whole filter, even if its range is
                // valid.
                XMFilterId filterId = XMFilterId.intToEnum(filterID.getAsInt());
                if(filterId == null)
                {
                    return false;
                }
                mData = new XMFilter(filterId);
                mData.setRange(location.getAsInt(), length.getAsInt());
                // Attributes are optional: readAttrs runs after the range is set, and its outcome
                // never changes the true result.
                readAttrs(root);
                return true;
            }
        }
        return false;
    }
}
