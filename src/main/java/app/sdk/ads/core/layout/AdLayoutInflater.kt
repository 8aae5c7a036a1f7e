package app.sdk.ads.core.layout

import android.view.LayoutInflater
import android.widget.FrameLayout
import app.widget.skeleton.AdLayoutWrapper
import app.widget.skeleton.AdLayoutWrapperImpl
import com.brinelin.clip.status.video.R
import com.xl.oversea.ad.common.constant.AdTypeEnum

/**
 * Puts an ad skeleton into a container, and names the layouts the native ads are rendered with.
 */
object AdLayoutInflater {

    /**
     * Replaces the container's content with the skeleton layout.
     */
    @JvmStatic
    fun inflate(container: FrameLayout, layoutId: Int): AdLayoutWrapper {
        container.removeAllViews()
        val skeleton = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        container.addView(skeleton)
        return AdLayoutWrapperImpl(container, skeleton)
    }

    /**
     * The layout of each ad type rendered into a container (the render mode's layout map).
     */
    @JvmStatic
    fun nativeLayoutMap(): HashMap<String, Int> = hashMapOf(
        AdTypeEnum.FB_NATIVE to R.layout.ad_native_fb,
        AdTypeEnum.MTG_NATIVE to R.layout.ad_native_mtg,
        AdTypeEnum.OWN_NATIVE to R.layout.ad_native_own,
        AdTypeEnum.OWN_INTERACTION to R.layout.ad_native_own,
        AdTypeEnum.OWN_BANNER to R.layout.ad_native_own,
        AdTypeEnum.DEFAULT_NATIVE to R.layout.ad_native_default,
        AdTypeEnum.DEFAULT_INTERACTION to R.layout.ad_native_default,
        AdTypeEnum.DEFAULT_BANNER to R.layout.ad_native_default
    )
}
