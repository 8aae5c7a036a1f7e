/*
 * Gives ads a default, mostly no-op implementation: preload only records the callback and
 * resource, both show methods do nothing, the ad never reports itself invalid, and destroy clears
 * the stored references. It also offers helpers that log missing fields and stamp show timestamps
 * onto the current resource.
 */
package com.xl.oversea.ad.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import base.lib.app.common.toast.ToastHelper
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.printAd

open class BaseAd : AbstractAd() {

    /* *********************************************************************************************
     *
     * methods define region
     *
     ****************************************************************************************** */

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        // Only stores the request's inputs and starts no load; the unit ID is read from the
        // resource, so a request without adRes leaves theUnitId null.
        this.mAdCallback = callback
        this.theAdRes = loadEntity.adRes
        this.theUnitId = theAdRes?.cusCurrentUseUnitId
    }

    override fun showAd(ctx: Context) {
        // do-nothing
    }

    override fun showAd(ctx: Context, adRootContainer: FrameLayout, @LayoutRes layoutId: Int?) {
        // do-nothing
    }

    override fun isInvalidated(): Boolean {
        return false // default
    }

    override fun destroyAd() {
        // Cancels any toast shown through ToastHelper before dropping the resource, unit ID and
        // callback; isCacheSuccess keeps its value.
        ToastHelper.cancel()

        this.theUnitId = null
        this.theAdRes = null
        this.mAdCallback = null
    }

    /* *********************************************************************************************
     *
     * methods define region
     *
     ****************************************************************************************** */

    /**
     * ## [printAdNoField]
     * 调用一个广告字段名称不存在的广告对象的方法，应该输出的日志信息
     *
     * @param fieldName 广告字段 - 返回的广告对象中的字段
     *
     */
    fun printAdNoField(fieldName: String) {
        // Logs against the current resource with the field name in brackets, e.g. fieldName
        // "title" logs NO field [title].
        printAd(theAdRes, "NO field [$fieldName]")
    }

    /**
     * ## [recordStartShowTimestamp]
     */
    fun recordStartShowTimestamp() {
        this.theAdRes?.let {
            // Writes the wall-clock time in milliseconds onto the resource; with no resource set
            // the call does nothing, as in the two methods below.
            it.cusStartShowTimestamp = System.currentTimeMillis()
        }
    }

    /**
     * ## [recordMaterialStartShowTimestamp]
     */
    fun recordMaterialStartShowTimestamp() {
        this.theAdRes?.let {
            it.cusMaterialStartShowTimestamp  = System.currentTimeMillis()
        }
    }

    /**
     * ## [recordMaterialEndShowTimestamp]
     */
    fun recordMaterialEndShowTimestamp() {
        this.theAdRes?.let {
            it.cusMaterialEndShowTimestamp = System.currentTimeMillis()
        }
    }

    /**
     * ## [mAdCallback] 获取当前广告的回调监听器
     */
    @SuppressLint("SupportAnnotationUsage")
    @androidx.annotation.Nullable
    fun getAdCallback() : IAdCallback? {
        // Returns null before preloadAd and after destroyAd.
        return this.mAdCallback
    }

    /**
     * ## [adRes] 获取当前广告的资源对象
     */
    @SuppressLint("SupportAnnotationUsage")
    @androidx.annotation.Nullable
    fun getAdRes() : AdvertResource? {
        return this.theAdRes
    }

}
