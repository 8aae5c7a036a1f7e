/*
 * Carries one load request for an ad position. As a data class, its equals and hashCode compare
 * only adPosId, so requests that differ in other fields are equal.
 */
package com.xl.oversea.ad.common.bean.entitiy

import com.xl.oversea.ad.common.bean.adres.AdvertResource

/**
 * @desc 请求
 */
data class LoadEntity(val adPosId: String) {
    var adRes: AdvertResource? = null

    /* ad-show-mode */
    var adShowMode: String? = null

    /* ad-local-size{width, height} */
    var width: Int = 0
    var height: Int = 0

    /* ad-load-timeout (ms) */
    var loadExpire: Int = 8000

    var isRealtimeLoad: Boolean = false

    var needCacheAfterExpire: Boolean = false

    var lastCustomContentId: String? = null

    var lastDefaultContentId: String? = null
}
