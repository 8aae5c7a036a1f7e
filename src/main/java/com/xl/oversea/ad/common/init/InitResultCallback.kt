package com.xl.oversea.ad.common.init

/**
 * 初始化广告结果回调类
 */
interface InitResultCallback {

    /**
     * 初始化广告系统成功的回调
     */
    fun onSuccess() {}

    /**
     * 初始化广告系统失败的回调
     */
    fun onFailure(message: String?) {}
}
