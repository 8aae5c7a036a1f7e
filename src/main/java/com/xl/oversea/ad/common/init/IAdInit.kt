package com.xl.oversea.ad.common.init

import android.content.Context

import com.xl.oversea.ad.common.bean.entitiy.InitEntity

/**
 * 广告初始化接口类
 */
interface IAdInit {

    /**
     * 同步初始化广告的方法
     */
    fun init(context: Context?)

    /**
     * 异步初始化广告的方法
     */
    fun init(context: Context?, entity: InitEntity?, callback: InitResultCallback?)
}
