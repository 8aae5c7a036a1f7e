/*
 * Describes one filter: its numeric id from XMFilterId, a frame range, an optional shader path and
 * bitmap slots, all kept in Java fields. Attribute values, attribute names, the name and the
 * description go to or come from native code through mThisNativWrapperHandler. XMDresser hands
 * whole XMFilter objects to its native calls.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmdresser;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

import java.util.ArrayList;
import java.util.List;

public class XMFilter extends XMNative{
    public int filterId;
    public int location = 0;
    public int length = 0;
    public String filterShaderSrcPath = null;
    public List<Integer> bitmapIds = new ArrayList<Integer>();
    public List<String> bitmaps = new ArrayList<String>();
    /**
     * Starts at 0 and is set by no method here, yet every native call in this class passes it.
     */
    public long mThisNativWrapperHandler = 0;

    public XMFilter(XMFilterId id) {
        this.filterId = id.value();
    }

    /**
     * Copies the ids and paths into this object's own lists, so later setBitmap calls on one
     * filter leave the other unchanged. The handle stays 0.
     */
    public XMFilter(XMFilter _obj) {
        this.filterId = _obj.filterId;
        this.location = _obj.location;
        this.length = _obj.length;
        this.filterShaderSrcPath = _obj.filterShaderSrcPath;
        this.bitmapIds.addAll(_obj.bitmapIds);
        this.bitmaps.addAll(_obj.bitmaps);
    }

    public void setAttrValue(XMFilterAttr attr) {
        native_setFilterAttrValue(mThisNativWrapperHandler, attr);
    }
    public static native void native_setFilterAttrValue(long handle, XMFilterAttr attr);

    public void setFilterShaderSrcPath(String filterShaderSrcPath) {
        this.filterShaderSrcPath = filterShaderSrcPath;
    }

    /**
     * bitmapIds and bitmaps are parallel lists, where position i of one matches position i of the
     * other. A repeated id is ignored, so the first path given for it stays.
     */
    public void setBitmap(int id, String filePath) {
        if(!bitmapIds.contains(id)) {
            bitmapIds.add(id);
            bitmaps.add(filePath);
        }
    }

    public int getBitmapNum() {
        return bitmapIds.size();
    }

    /**
     * Takes a list position from 0 to getBitmapNum()-1, not a bitmap id, and returns the id stored
     * at that position.
     */
    public int getBitmapIndex(int index) {
        return bitmapIds.get(index);
    }

    public String getBitmapPath(int index) {
        return bitmaps.get(index);
    }

    public void setRange(int location, int len) {
        this.location = location;
        this.length = len;
    }

    public String[] getAttrNames() {
        return native_getFilterAttrs(mThisNativWrapperHandler);
    }
    public static native String[] native_getFilterAttrs(long handle);

    public String getName() {
        return native_getFilterName(mThisNativWrapperHandler);
    }
    public static native String native_getFilterName(long handle);

    public String getDesc() {
        return native_getFilterDesc(mThisNativWrapperHandler);
    }
    public static native String native_getFilterDesc(long handle);

    public long getHandle() {
        return mThisNativWrapperHandler;
    }
}
