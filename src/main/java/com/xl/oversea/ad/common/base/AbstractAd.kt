/*
 * Defines the shared state and lifecycle that every ad implementation follows: preload with a load
 * request and a callback, show either standalone or inside a container, ask whether the ad is
 * invalid, and destroy it. The four public fields hold the current resource, its unit ID, the
 * event callback and a cache flag, and subclasses fill them during preload.
 */
package com.xl.oversea.ad.common.base

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback

/**
 * 所有广告抽象基类
 *
 */
abstract class AbstractAd {

    /* *********************************************************************************************
     *
     * fields define region
     *
     ****************************************************************************************** */

    /**
     * [theAdRes] 当前使用的广告资源
     */
    @JvmField
    var theAdRes: AdvertResource? = null

    /**
     * [theUnitId] 当前使用的广告资源的ID
     */
    @JvmField
    var theUnitId: String? = null

    /**
     * [mAdCallback] 有关广告行为事件的回调监听器
     */
    @JvmField
    var mAdCallback: IAdCallback? = null

    /**
     * [isCacheSuccess] 广告是否缓存成功的标记
     */
    @JvmField
    var isCacheSuccess: Boolean = false

    /* *********************************************************************************************
     *
     * methods define region
     *
     ****************************************************************************************** */

    abstract fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback)

    /**
     * Shows the ad without a host view.
     */
    abstract fun showAd(ctx: Context)

    /**
     * Shows the ad inside the given container; layoutId is an optional layout resource and is null
     * when the caller omits it.
     */
    abstract fun showAd(ctx: Context, adRootContainer: FrameLayout, @LayoutRes layoutId: Int? = null)

    abstract fun isInvalidated(): Boolean

    abstract fun destroyAd()

    /* *********************************************************************************************
     *
     * final static const value define region
     *
     ****************************************************************************************** */

    companion object {
        // Load timeout of 8000 ms, the same span as DEFAULT_AD_LOAD_TIMEOUT_DURATION_S below,
        // expressed in milliseconds.
        const val DEFAULT_AD_LOAD_TIMEOUT_DURATION_MS = 8000
        const val DEFAULT_AD_LOAD_TIMEOUT_DURATION_S = 8
    }
}
