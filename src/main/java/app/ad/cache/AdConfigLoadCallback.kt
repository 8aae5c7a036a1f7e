/*
 * Forwards the outcome of an ad config request to AdPosCacheMgr, with the position and context, so
 * a success is enqueued and a failure drops that position's queue.
 */
package app.ad.cache

import android.content.Context
import app.adsdk.config.AdPosId
import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest
import com.cyvolio.vc.ad.bean.OldAdvertResource

class AdConfigLoadCallback(private val mgr: AdPosCacheMgr, private val adPosId: AdPosId,
        private val context: Context): AdConfigNetRequest.AdConfigCallback {
    override fun onSuccess(adRes: OldAdvertResource) {
        mgr.onLoadSuccess(adPosId, adRes, context)
    }

    override fun onFailure(errorMsg: String) {
        mgr.onLoadFail(errorMsg, adPosId)
    }
}
