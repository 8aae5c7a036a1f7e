package app.ad.bean

import app.ad.task.NativeAdTask
import app.adsdk.config.CacheStatus
import com.cyvolio.vc.ad.bean.OldAdvertResource

/**
 * The native ad of the video tab waiting to be shown: its config, the task loading it and the
 * load's status.
 */
class NativeAdCache {
    var valid: Boolean = false
    var adConfig: OldAdvertResource? = null
    var task: NativeAdTask? = null
    var status: CacheStatus = CacheStatus.Init
}
