package app.widget.skeleton

import android.view.View
import android.view.ViewGroup

/**
 * A skeleton view inflated into an ad container.
 */
class AdLayoutWrapperImpl(private val container: ViewGroup, private val skeleton: View) : AdLayoutWrapper {

    override fun release() {
        if (skeleton.parent === container) {
            container.removeView(skeleton)
        }
    }
}
