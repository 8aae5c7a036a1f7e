/*
 * Base for per-type readers that turn one JSON media entry into a MediaObject and can stamp out
 * edited copies of it. A caller first sets the root, and optionally a fixed path, with init. It
 * then calls read, which clears the sub-readers, settles mPath and hands off to the subclass's
 * doRead; doRead fills the five sub-reader fields through the readXxx helpers. readTail then walks
 * "copyObjects", and for each entry cloneAndRenewData copies the parsed object and replaces only
 * the parts that entry supplies. The sub-reader fields are state shared by doRead, cloneData and
 * the copy logic, so they must still hold the template's readers while copies are made.
 */
package com.cyvolio.xlmediasdk.media.jsonreader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.xlmediasdk.media.xmobject.ComposedMedia;
import com.cyvolio.xlmediasdk.media.xmobject.MediaObject;

import java.util.Iterator;

/**
 * json 数据解析的一级解析
 * 具体输出的对象视，json的type而定
 */
public abstract class JsonReaderObject implements JsonReader {
    /**
     * Relative media path. When it is set through init(root, path) it takes precedence over the
     * JSON "path" value.
     */
    public String mPath = null;
    /**
     * Must be non-null before read, otherwise read returns false at once. An empty string is
     * allowed and makes mPath the whole file path.
     */
    public String mRoot = null;

    /**
     * Sub-readers filled by the readXxx helpers. Each stays null when its part is absent or fails
     * to parse, and cloneAndRenewData swaps them out only for the duration of one copy.
     */
    public JsonPerformerReader mPerformer = null;
    public JsonDresserReader mDresser = null;
    public JsonLayoutReader mLayout = null;
    public JsonTimeLayoutReader mTimeLayout = null;
    public JsonAnimatorReader mAnimator = null;

    /**
     * Keeps the root and clears any fixed path left from an earlier use, so that read takes the
     * path from the JSON again.
     */
    public void init(String root)
    {
        mRoot = root;
        mPath = null;
    }

    /**
     * Fixes the path ahead of time. read still requires a "path" primitive in the JSON but then
     * ignores its value.
     */
    public void init(String root, String path)
    {
        mRoot = root;
        mPath = path;
    }

    /**
     * Runs only after read has cleared the sub-readers and settled mPath. Exceptions thrown here
     * are caught by read and reported as false.
     */
    public abstract boolean doRead(JsonObject jsonObj);
    public abstract MediaObject getData();
    /**
     * Called by cloneAndRenewData while the sub-reader fields still hold the template's readers.
     */
    public abstract MediaObject cloneData();

    /**
     * Clears every sub-reader so nothing from the previous entry leaks into this one, because the
     * same reader instance can be reused for many entries. Returns false when mRoot is unset or
     * when "path" is missing or not a primitive. Any exception from doRead is printed and also
     * ends in false.
     */
    @Override
    public boolean read(JsonObject jsonObj)
    {
        if(mRoot == null)
            return false;
        //需要刷新或释放数据
        if(mPerformer != null){
            mPerformer = null;
        }

        if(mDresser != null){
            mDresser = null;
        }

        if(mLayout != null){
            mLayout = null;
        }

        if(mTimeLayout != null){
            mTimeLayout = null;
        }

        if(mAnimator != null){
            mAnimator = null;
        }

        JsonElement u_tmp = jsonObj.get("path");
        if(u_tmp == null || !(u_tmp instanceof JsonPrimitive))
            return false;
        //如果此前已经手动读取了path(init(String,String))，则不再读取（防止多次读取）
        if(mPath == null){
            mPath = u_tmp.getAsString();
        }

        boolean ret = false;
        try {
            ret = doRead(jsonObj);
        }catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * All five readXxx helpers follow one pattern: look up a key, require a JSON object, create a
     * fresh reader and keep it only if its read succeeds, otherwise set the field to null and
     * return false. A missing or non-object key also returns false, but it leaves the field as it
     * was.
     */
    public boolean readPerformer(JsonObject jsonObj)
    {
        if(jsonObj == null)
            return false;

        JsonElement u_tmp = jsonObj.get("performer");
        if(u_tmp == null || !(u_tmp instanceof JsonObject))
            return false;

        mPerformer = new JsonPerformerReader();
        if(mPerformer.read(u_tmp.getAsJsonObject()) == false){
            mPerformer = null;
            return false;
        }
        return true;
    }

    public boolean readDresser(JsonObject jsonObj)
    {
        if(jsonObj == null)
            return false;

        JsonElement u_tmp = jsonObj.get("dresser");
        if(u_tmp == null || !(u_tmp instanceof JsonObject))
            return false;

        mDresser = new JsonDresserReader();
        if(mDresser.read(u_tmp.getAsJsonObject()) == false){
            mDresser = null;
            return false;
        }
        return true;
    }

    public boolean readLayout(JsonObject jsonObj)
    {
        if(jsonObj == null)
            return false;

        JsonElement u_tmp = jsonObj.get("layout");
        if(u_tmp == null || !(u_tmp instanceof JsonObject))
            return false;

        mLayout = new JsonLayoutReader();
        if(mLayout.read(u_tmp.getAsJsonObject()) == false){
            mLayout = null;
            return false;
        }
        return true;
    }

    public boolean readTimeLayout(JsonObject jsonObj)
    {
        if(jsonObj == null)
            return false;

        JsonElement u_tmp = jsonObj.get("time_layout");
        if(u_tmp == null || !(u_tmp instanceof JsonObject))
            return false;

        mTimeLayout = new JsonTimeLayoutReader();
        if(mTimeLayout.read(u_tmp.getAsJsonObject()) == false){
            mTimeLayout = null;
            return false;
        }
        return true;
    }

    public boolean readAnimator(JsonObject jsonObj)
    {
        if(jsonObj == null)
            return false;

        JsonElement u_tmp = jsonObj.get("animator");
        if(u_tmp == null || !(u_tmp instanceof JsonObject))
            return false;

        mAnimator = new JsonAnimatorReader();
        if(mAnimator.read(u_tmp.getAsJsonObject()) == false){
            mAnimator = null;
            return false;
        }
        return true;
    }

    /**
     * Saves the template's readers, then handles each part in turn by clearing the field and
     * reading that part from the copy entry. If the entry has the key, the new data replaces that
     * part on the clone; otherwise the clone keeps the template's part. Fields are restored after
     * each step and again in finally, so the next copy starts from the template's readers even
     * after an exception. Returns null when cloneData does. On an exception, the partly updated
     * clone is still returned.
     */
    public MediaObject cloneAndRenewData(JsonObject jsonObj)
    {
        MediaObject mediaObject = null;
        JsonPerformerReader _per = mPerformer;
        JsonDresserReader _dress = mDresser;
        JsonLayoutReader _Layout = mLayout;
        JsonTimeLayoutReader _timeLayout = mTimeLayout;
        JsonAnimatorReader _anim = mAnimator;
        try {
            //1 先复制已经解析的对象
            mediaObject = cloneData();
            if(mediaObject == null)
                return null;

            //直接更新 大于1个的个别项目

            //2 处理Performer
            // readPerformer overwrites the field. The template's reader is saved and restored so
            // later copies still start from the original object.
            mPerformer = null;
            if(readPerformer(jsonObj)){
                mediaObject.setPerformer(mPerformer.getData());
            }
            mPerformer = _per;

            //3 处理Dresser
            mDresser = null;
            if(readDresser(jsonObj))
            {
                mediaObject.setDresser(mDresser.getData());
            }
            mDresser = _dress;

            //4 处理Layout
            mLayout = null;
            if(readLayout(jsonObj))
            {
                mediaObject.setLayout(mLayout.getData());
            }
            mLayout = _Layout;

            //5 处理TimeLayout
            mTimeLayout = null;
            if(readTimeLayout(jsonObj))
            {
                mediaObject.setTimeLayout(mTimeLayout.getData());
            }
            mTimeLayout = _timeLayout;

            //6 processAnimator
            mAnimator = null;
            if(readAnimator(jsonObj))
            {
                mediaObject.setAnimator(mAnimator.getData());
            }
            mAnimator = _anim;

        }catch (JsonIOException e) {
            e.printStackTrace();
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            mPerformer = _per;
            mDresser = _dress;
            mLayout = _Layout;
            mTimeLayout = _timeLayout;
            mAnimator = _anim;
        }

        return mediaObject;
    }
    /**
     * Needs a successful read first, because cloneData works from the parsed template. A missing,
     * non-array or empty "copyObjects" does nothing. Each object element adds one extra sub-object
     * in array order, and non-object elements and null clones are skipped. For example, two
     * entries that each hold only "layout" add two objects that differ from the template only in
     * layout.
     */
    public void readTail(JsonObject jsonObj, ComposedMedia composedMedia)
    {
        JsonElement u_tmp = jsonObj.get("copyObjects");
        if(u_tmp == null || !( u_tmp instanceof JsonArray))
            return;

        JsonArray array = u_tmp.getAsJsonArray();
        if(array.size() <= 0)
            return;

        Iterator<JsonElement> it = array.iterator();
        while(it.hasNext())
        {
            JsonElement e = it.next();
            if(e == null || !(e instanceof JsonObject))
                continue;

            MediaObject obj = cloneAndRenewData(e.getAsJsonObject());
            if(obj != null)
                composedMedia.addSubMediaObject(obj);

        }
    }
}
