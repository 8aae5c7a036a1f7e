package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonObject;

import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMFilterAttr;

/**
 * Reader for one entry of a filter's attrReset array, used by JsonFilterReader.readAttrs.
 */
public class JsonFilterAttrReader implements JsonReader {
    public XMFilterAttr mData = null;

    public XMFilterAttr getData() {
        return mData;
    }

    // Attribute parsing is not implemented; every entry is reported as unread.
    @Override
    public boolean read(JsonObject root){
        return false;
    }
}
