/*
 * Receives the outcome of a GlideUtil image load, either a failure message or a bare success
 * signal.
 */
package com.xl.oversea.ad.common.util

interface LoadCallback {
    fun onLoadFailure(msg: String)

    fun onLoadSuccess()
}
