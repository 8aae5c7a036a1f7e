/*
 * Overloads of printAd take a message together with an optional ad resource or position id. The
 * resource form forwards its pos_id, which may be null, to the position-id form, and each body
 * checks ToastHelper.isDebug().
 */
package com.xl.oversea.ad.common.util

import base.lib.app.common.toast.ToastHelper
import com.xl.oversea.ad.common.bean.adres.AdvertResource

fun printAd(resource: AdvertResource?, message: String?) {
    printAd(resource?.pos_id, message)
}

fun printAd(message: String?) {
    ToastHelper.isDebug()
}

fun printAd(posId: String?, message: String?) {
    // message text is built only in debug builds
    if (posId != null) {
        if (ToastHelper.isDebug()) {
            val msg = "[$posId]: $message"
        }
    } else {
        if (ToastHelper.isDebug()) {
            val msg = "$message"
        }
    }
}
