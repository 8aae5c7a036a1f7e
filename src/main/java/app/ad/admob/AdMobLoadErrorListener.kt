/*
 * Passes errors to the holder's listener; toInt throws NumberFormatException for a non-numeric
 * errorCode.
 */
package app.ad.admob

import app.listener.AdErrorListener

class AdMobLoadErrorListener(val holder:AdMobNativeAdHolder) : AdErrorListener {
    override fun onError(errorCode: String, errorMsg: String) {
        holder.listener?.onLoadFailure(errorMsg, errorCode.toInt())
    }
}
