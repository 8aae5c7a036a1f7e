package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.r;
import b.j.f.u;
import b.j.f.w;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;

public class JsonAnimatorReader implements JsonReader {
    public XMAnimator mData = null;
    public JsonLayoutReader mLayoutReader = null;
    public JsonAnimatorItemReader mItemReader = null;

    public XMAnimator getData() {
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
        if(mItemReader != null){
            mItemReader = null;
        }
        if(mLayoutReader != null){
            mLayoutReader = null;
        }
        u animationItems = root.a.get("animationItems");
        if(animationItems == null || !(animationItems instanceof r)){
            return false;
        }
        r animationRoot = animationItems.f();
        if(animationRoot.size() <= 0)
        {
            return false;
        }
        mData = new XMAnimator();
        // One item reader is reused, and each successful read builds a new AnimationItem, so items
        // already added are not overwritten.
        mItemReader = new JsonAnimatorItemReader();

        for(u value : animationRoot){
            if(value == null || !(value instanceof w)){
                continue;
            }
            if(!mItemReader.read(value.g())){
                continue;
            }
            mData.addAnimationWithRange(mItemReader.getData());
        }
        return true;
    }
}
