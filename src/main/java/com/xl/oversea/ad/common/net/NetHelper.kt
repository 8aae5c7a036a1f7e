/*
 * Supplies ad API base URLs from AppCustomBase's product API base; generateBaseUrl lets a
 * non-empty caller URL replace it, and getProductApiUrl appends a path.
 */
package com.xl.oversea.ad.common.net

import android.text.TextUtils

import com.xl.basic.appcustom.base.AppCustomBase

object NetHelper {
    @JvmOverloads
    fun generateBaseUrl(urlHaveValue: String? = null): String? {
        // Null and an empty string both fall back to the product base.
        return if (TextUtils.isEmpty(urlHaveValue)) {
            getProductApiBaseUrl()
        } else {
            urlHaveValue
        }
    }

    fun getProductApiUrl(apiPath: String) : String {
        return StringBuilder()
            .append(getProductApiBaseUrl())
            .append(apiPath)
            .toString()
    }

    private fun getProductApiBaseUrl(): String {
        return AppCustomBase.getAppCustomUrl().productApiBaseUrl
    }
}
