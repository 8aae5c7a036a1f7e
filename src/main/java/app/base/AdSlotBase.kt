package app.base

import com.cyvolio.vc.ad.bean.OldAdvertResource

/**
 * One place in a screen waiting for an ad: the config it loads for, and whether its load already
 * came back (later answers are dropped) and gave an ad.
 */
open class AdSlotBase {

    var resource: OldAdvertResource? = null

    /** The load came back (or was given up); later answers are dropped. */
    var finished: Boolean = false

    /** The load gave an ad. */
    var loaded: Boolean = false

    /**
     * Takes the answer that just came back: the slot stops waiting and holds no ad until the
     * answer is read.
     */
    fun reset() {
        finished = true
        loaded = false
    }
}
