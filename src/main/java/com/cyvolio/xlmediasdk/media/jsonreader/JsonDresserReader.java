package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.r;
import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmdresser.XMDresser;

public class JsonDresserReader implements JsonReader {
    public XMDresser mData = null;
    public JsonFilterReader mFilterReader = null;

    public JsonDresserReader(){

    }

    /**
     * Entries that are not a w or fail to parse are skipped, and an absent or empty filters array
     * adds nothing.
     */
    private void readFilters(w root){
        u filters = root.a.get("filters");
        if(filters == null || !(filters instanceof r)){
            return;
        }
        r filtersRoot = filters.f();
        if(filtersRoot.size() <= 0){
            return;
        }
        // Reused across entries, and each successful read creates a new XMFilter.
        mFilterReader = new JsonFilterReader();
        for(u value : filtersRoot){
            if(value == null || !(value instanceof w)){
                continue;
            }
            if(!mFilterReader.read(value.g())){
                continue;
            }
            mData.addFilter(mFilterReader.getData());
        }
    }

    public XMDresser getData() {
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
        if(mFilterReader != null){
            mFilterReader = null;
        }
        // Must come before readFilters, which adds filters into mData.
        mData = new XMDresser();
        readFilters(root);
        u blendMode = root.a.get("blendMode");
        if(blendMode != null && blendMode instanceof y){
            mData.mBlendMode = blendMode.e();
        }
        u blendSrc = root.a.get("blendSrc");
        if(blendSrc != null && blendSrc instanceof y){
            mData.mSrcBlendFunc = blendSrc.e();
        }
        u blendDst = root.a.get("blendDst");
        if(blendDst != null && blendDst instanceof y){
            mData.mDstBlendFunc = blendDst.e();
        }
        return true;
    }

    @Override
    public XMDresser clone() {
        return new XMDresser(mData);
    }
}
