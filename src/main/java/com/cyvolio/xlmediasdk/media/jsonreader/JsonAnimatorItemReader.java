package com.cyvolio.xlmediasdk.media.jsonreader;

import b.j.f.u;
import b.j.f.w;
import b.j.f.y;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;

public class JsonAnimatorItemReader implements JsonReader{
    public XMAnimator.AnimationItem mData = null;
    public JsonLayoutReader mLayoutReader = null;

    public XMAnimator.AnimationItem getData() {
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
        if(mLayoutReader != null)
        {
            mLayoutReader = null;
        }
        u startPoint = root.a.get("startPoint");
        if(startPoint == null || !(startPoint instanceof y)){
            return false;
        }
        u duration = root.a.get("duration");
        if(duration == null || !(duration instanceof y)){
            return false;
        }
        u timeFunctionType = root.a.get("timeFunctionType");
        if(timeFunctionType == null || !(timeFunctionType instanceof y)){
            return false;
        }
        u property = root.a.get("property");
        // A property entry that is missing or not a y falls back to the full layout reader, which
        // needs all four position and size keys.
        String strProperty = null;
        if(property == null || !(property instanceof y)){
            mLayoutReader = new JsonLayoutReader();
        }else{
            strProperty = property.i();
            mLayoutReader = new JsonLayoutReader_Property(strProperty);
        }
        u layout = root.a.get("layout");
        if(layout == null || !(layout instanceof w) || !mLayoutReader.read(layout.g())){
            // Cleared so that a failed read leaves no half-read layout reader behind.
            mLayoutReader = null;
            return false;
        }
        if(strProperty == null){
            mData = new XMAnimator.AnimationItem(startPoint.b(), duration.b(), timeFunctionType.e(), mLayoutReader.getData());
        }else{
            mData = new XMAnimator.AnimationItem(startPoint.b(), duration.b(), timeFunctionType.e(), mLayoutReader.getData(), strProperty);
        }
        // Without deadZone the item keeps the AnimationItem default.
        u deadZone = root.a.get("deadZone");
        if(deadZone == null || !(deadZone instanceof y)){
            return true;
        }
        mData.setDeadZone(deadZone.e());
        return true;
    }
}
