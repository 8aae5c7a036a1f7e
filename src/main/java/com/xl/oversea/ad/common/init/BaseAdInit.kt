/*
 * Gives IAdInit no-op defaults for both init forms; the asynchronous form never invokes its
 * callback.
 */
package com.xl.oversea.ad.common.init

import android.content.Context

import com.xl.oversea.ad.common.bean.entitiy.InitEntity

/**
 * 广告初始化类
 */
open class BaseAdInit : IAdInit {
    override fun init(context: Context?) {
        // 空实现
    }

    override fun init(context: Context?, entity : InitEntity?, callback: InitResultCallback?) {
        // 空实现
    }
}
