/*
 * Holds an ordered list of XMFilter objects and keeps native code in step with it. Each add or
 * remove calls native_updateDresser with a true or false flag before mFilters changes. A filter
 * already present is neither sent nor stored a second time. The blend mode and blend function
 * fields take the constants declared at the top and default to source alpha over one-minus-source
 * alpha. No method here sends them to native code.
 */
package com.cyvolio.xlmediasdk.media.xmobject.xmdresser;

import common.log.LogUtil;

import com.cyvolio.xlmediasdk.media.xmobject.XMNative;

import java.util.ArrayList;
import java.util.List;

public class XMDresser extends XMNative{
    public static final int BLEND_MODE_ALPHA_BY_SRC = 0; //透明度按源图覆盖
    public static final int BLEND_MODE_ALPHA_BY_DST = 1; //透明度按目标图覆盖
    public static final int BLEND_MODE_COLOR_ADD =2; //颜色按透明度相加
    public static final int BLEND_MODE_COLOR_CUT_BY_SRC =3; //颜色按源图的透明度剪切
    public static final int BLEND_MODE_COLOR_CUT_BY_DST =4; //颜色按目标图的透明度剪切
    public static final int BLEND_MODE_COLOR_MULTIPLY =5;	//颜色按透明度相乘
    public static final int BLEND_MODE_ONLY_SRC = 6;

    public static final int BLEND_FUNC_ZERO = 0;
    public static final int BLEND_FUNC_ONE = 1;
    public static final int BLEND_FUNC_SRC_COLOR = 2;
    public static final int BLEND_FUNC_ONE_MINUS_SRC_COLOR = 3;
    public static final int BLEND_FUNC_SRC_ALPHA = 4;
    public static final int BLEND_FUNC_ONE_MINUS_SRC_ALPHA = 5;
    public static final int BLEND_FUNC_DST_ALPHA = 6;
    public static final int BLEND_FUNC_ONE_MINUS_DST_ALPHA = 7;
    public static final int BLEND_FUNC_DST_COLOR = 8;
    public static final int BLEND_FUNC_ONE_MINUS_DST_COLOR = 9;


    public static final String TAG = XMDresser.class.toString();
    public List<XMFilter> mFilters = new ArrayList<XMFilter>();
    public int mBlendMode = BLEND_MODE_ALPHA_BY_SRC;
    public int mSrcBlendFunc = BLEND_FUNC_SRC_ALPHA;
    public int mDstBlendFunc = BLEND_FUNC_ONE_MINUS_SRC_ALPHA;



    public XMDresser() {
        native_createInstance();
        LogUtil.newBuilder("XMDresser new  [mThisNativWrapperHandler]=").append(mThisNativWrapperHandler).toString();
    }

    /**
     * Only the filter list is copied. Each filter of _obj is duplicated into a new XMFilter and
     * added through addFilter, so each copy is also sent to native code. The blend fields keep
     * their defaults.
     */
    public  XMDresser(XMDresser _obj) {
        native_createInstance();
        for (XMFilter filter : _obj.mFilters) {
            XMFilter _filter = new XMFilter(filter);
            addFilter(_filter);
        }
    }

    public void addFilter(XMFilter filter) {
        // A filter already in the list is skipped, so native code is told about each stored filter
        // once.
        if(!mFilters.contains(filter)) {
            native_updateDresser(mThisNativWrapperHandler, true, filter);
            mFilters.add(filter);
        }
    }

    public static native void native_updateDresser(long handle, boolean add, XMFilter filter);

    public int getFiltersNum() {
        return mFilters.size();
    }

    public XMFilter getXLFilter(int i) {
        // Any i at or past the size gives null.
        if(mFilters.size() > i) {
            return mFilters.get(i);
        }
        return null;
    }

    public void removeFilter(XMFilter filter) {
        if(mFilters.contains(filter)) {
            native_updateDresser(mThisNativWrapperHandler, false, filter);
            mFilters.remove(filter);
        }
    }


    /**
     * Only the native side is told to drop each filter. mFilters is then emptied.
     */
    public void resetAllFilter() {
        for (XMFilter filter : mFilters) {
            native_updateDresser(mThisNativWrapperHandler, false, filter);
        }
        mFilters.clear();
    }

    @Override
    public void finalize() throws Throwable {
        LogUtil.newBuilder("XMDresser finalize  [mThisNativWrapperHandler]=").append(mThisNativWrapperHandler).toString();
        super.finalize();
    }

    @Override
    public void release() {
        super.release();
        // super.release runs first, then each filter's own release, and then the list is emptied.
        // native_updateDresser is not called for these filters here.
        for (XMFilter filter : mFilters) {
            filter.release();
        }
        mFilters.clear();
    }
}
