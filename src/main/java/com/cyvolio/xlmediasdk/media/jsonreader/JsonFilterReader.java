package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.r;
import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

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
     * attrReset is optional. Entries that are not a w or fail to read are skipped and never fail
     * the filter itself.
     */
    private void readAttrs(w root){
        u attrs = root.a.get("attrReset");
        if(attrs == null || !(attrs instanceof r)){
            return;
        }
        r atrrRoot = attrs.f();
        if(atrrRoot.size() <= 0){
            return;
        }
        mAttrReader = new JsonFilterAttrReader();
        for(u value : atrrRoot){
            if(value == null || !(value instanceof w)){
                continue;
            }
            if(!mAttrReader.read(value.g())){
                continue;
            }
            mData.setAttrValue(mAttrReader.getData());
        }
    }

    @Override
    public boolean read(w root){
        if(root == null){
            return false;
        }
        if(mData != null){
            mData = null;
        }
        if(mAttrReader != null){
            mAttrReader = null;
        }
        u filterID = root.a.get("filterID");
        if(filterID == null || !(filterID instanceof y)){
            return false;
        }
        u location = root.a.get("location");
        if(location != null && location instanceof y){
            u length = root.a.get("length");
            if(length != null && length instanceof y){
                XMFilterId filterId = XMFilterId.intToEnum(filterID.e());
                if(filterId == null)
                {
                    return false;
                }
                mData = new XMFilter(filterId);
                mData.setRange(location.e(), length.e());
                // Runs after mData exists because readAttrs writes attribute values into it.
                readAttrs(root);
                return true;
            }
        }
        return false;
    }
}
