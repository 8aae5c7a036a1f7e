/*
 * Parses one animation step from a JSON object into an XMAnimator.AnimationItem. Start point,
 * duration and timing type are required. A nested "layout" object is then parsed by a layout
 * reader chosen from the optional "property" key, and an optional dead zone is applied last. The
 * layout reader is kept in mLayoutReader so its data can be handed to the item, and both fields
 * are rebuilt on every read call.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.cyvolio.xlmediasdk.media.xmobject.xmanimator.XMAnimator;

public class JsonAnimatorItemReader implements JsonReader{
    public XMAnimator.AnimationItem mData = null;
    public JsonLayoutReader mLayoutReader = null;

    public XMAnimator.AnimationItem getData() {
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
        if(mLayoutReader != null)
        {
            mLayoutReader = null;
        }
        JsonElement startPoint = root.get("startPoint");
        if(startPoint == null || !(startPoint instanceof JsonPrimitive)){
            return false;
        }
        JsonElement duration = root.get("duration");
        if(duration == null || !(duration instanceof JsonPrimitive)){
            return false;
        }
        JsonElement timeFunctionType = root.get("timeFunctionType");
        if(timeFunctionType == null || !(timeFunctionType instanceof JsonPrimitive)){
            return false;
        }
        JsonElement property = root.get("property");
        String strProperty = null;
        // Without "property" the full layout reader is used, which needs position and size keys;
        // with it, JsonLayoutReader_Property reads just that one attribute, and the same name is
        // later passed to the item.
        if(property == null || !(property instanceof JsonPrimitive)){
            mLayoutReader = new JsonLayoutReader();
        }else{
            strProperty = property.getAsString();
            mLayoutReader = new JsonLayoutReader_Property(strProperty);
        }
        JsonElement layout = root.get("layout");
        // A missing or unparsable layout fails the whole item, and mData stays null because it was
        // cleared above.
        if(layout == null || !(layout instanceof JsonObject) || !mLayoutReader.read(layout.getAsJsonObject())){
            mLayoutReader = null;
            return false;
        }
        if(strProperty == null){
            mData = new XMAnimator.AnimationItem(startPoint.getAsFloat(), duration.getAsFloat(), timeFunctionType.getAsInt(), mLayoutReader.getData());
        }else{
            mData = new XMAnimator.AnimationItem(startPoint.getAsFloat(), duration.getAsFloat(), timeFunctionType.getAsInt(), mLayoutReader.getData(), strProperty);
        }
        // deadZone is optional: when it is absent the item keeps its default and read still
        // succeeds.
        JsonElement deadZone = root.get("deadZone");
        if(deadZone == null || !(deadZone instanceof JsonPrimitive)){
            return true;
        }
        mData.setDeadZone(deadZone.getAsInt());
        return true;
    }
}
