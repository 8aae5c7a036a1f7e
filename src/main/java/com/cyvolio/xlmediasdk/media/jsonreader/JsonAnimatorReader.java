/*
 * Builds an XMAnimator from the "animationItems" array. Each object entry is parsed with one
 * shared JsonAnimatorItemReader, and each item it accepts is added to the animator through
 * addAnimationWithRange.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;

public class JsonAnimatorReader implements JsonReader {
    public XMAnimator mData = null;
    public JsonLayoutReader mLayoutReader = null;
    public JsonAnimatorItemReader mItemReader = null;

    public XMAnimator getData() {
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
        if(mItemReader != null){
            mItemReader = null;
        }
        if(mLayoutReader != null){
            mLayoutReader = null;
        }
        JsonElement animationItems = root.get("animationItems");
        if(animationItems == null || !(animationItems instanceof JsonArray)){
            return false;
        }
        JsonArray animationRoot = animationItems.getAsJsonArray();
        // An empty array fails the read, but a non-empty array whose entries all fail still
        // returns true with an empty animator.
        if(animationRoot.size() <= 0)
        {
            return false;
        }
        mData = new XMAnimator();
        // One item reader serves every entry; this works because each read call allocates a new
        // AnimationItem, so items already added are not overwritten.
        mItemReader = new JsonAnimatorItemReader();

        for(JsonElement value : animationRoot){
            if(value == null || !(value instanceof JsonObject)){
                continue;
            }
            if(!mItemReader.read(value.getAsJsonObject())){
                continue;
            }
            mData.addAnimationWithRange(mItemReader.getData());
        }
        return true;
    }
}
