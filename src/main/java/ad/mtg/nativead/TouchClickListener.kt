/*
 * Reports onAdClickedXl at most once per 1500 ms across all views that share ad.lastClickTime, and
 * returns false so the touch still reaches the view's own handling.
 */
package ad.mtg.nativead

import android.view.MotionEvent
import android.view.View
import com.xl.oversea.ad.common.util.printAd

class TouchClickListener(private val ad: MtgNativeAd) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Any touch event counts, so the first event of a gesture reports the click.
        if (System.currentTimeMillis() - ad.lastClickTime > 1500) {
            printAd(ad.adRes, "setOnTouchListener")
            ad.adCallback?.onAdClickedXl()
            ad.lastClickTime = System.currentTimeMillis()
        }
        return false
    }
}
