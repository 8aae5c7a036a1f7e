/*
 * Pairs an Audience Network native ad with its resource; the no-argument constructor leaves both
 * null.
 */
package app.ad.model

import com.facebook.ads.NativeAd
import com.cyvolio.vc.ad.bean.OldAdvertResource

class AdWrapper {
    var nativeAd: NativeAd? = null
    var resource: OldAdvertResource? = null
    constructor(nativeAd: NativeAd?, resource: OldAdvertResource?) {
        this.nativeAd = nativeAd
        this.resource = resource
    }
    constructor()

}
