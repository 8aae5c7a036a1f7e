/*
 * Base class for generic ad callbacks. Every hook is a no-op for subclasses to override, except
 * the two failure hooks, which log the message through LogUtil. The int constants are fixed
 * negative failure codes available to callers.
 */
package com.xl.oversea.ad.common.callback;

import common.log.LogUtil;

import com.xl.oversea.ad.common.bean.adres.AdvertResource;

/**
 * 描述：注册之后的广告的回调函数模型，用于注册函数调用时，可以接受其结果的加载和失败或者显示和失败的函数回调
 */
@Deprecated
public class AdBaseCallback<T> {
    public static final String TAG = "AD|BaseCallback";

    public static final int LOAD_FAIL_CODE = -2019091001;
    public static final int SHOW_FAIL_CODE = -2019091002;
    public static final int CLOUD_SWITCH_IF_OFF = -2019103101;
    public static final int RENDER_CONDITION_NOT_PASS = -2019103102;

    public AdBaseCallback() {
    }

    public AdBaseCallback(boolean flag, AdvertResource resource) {
    }

    public void onStartLoad() {
    }

    public void onLoadSuccess(T adContainer) {
    }

    public void onShowSuccess(T adContainer) {
    }

    public void onAdClick(T adContainer) {
    }

    /**
     * Only errorMsg reaches the log; errorCode is not written.
     */
    public void onLoadFailure(String errorMsg, int errorCode) {
        LogUtil.d("onLoadFailure , cuz ", errorMsg);
    }

    public void onShowFailure(String errorMsg, int errorCode) {
        LogUtil.d("onShowFailure , cuz ", errorMsg);
    }
}
