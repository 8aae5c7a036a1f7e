package app.clip.core.ad.task

import android.view.View
import android.widget.FrameLayout
import app.adsdk.config.AdPosId
import app.sdk.ads.core.layout.AdLayoutInflater
import app.widget.skeleton.AdLayoutWrapper
import com.cyvolio.vc.ad.bean.OldAdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.middleware.OkAd

/**
 * Shows a position's native ad in a screen's ad container: the ad waiting in the ad middleware, or
 * one loaded now. The container holds the skeleton until the ad replaces it; when no ad comes, the
 * ad's root view is hidden.
 */
class NativeAdShowTask private constructor(private val adPosId: AdPosId) {

    /** The feed item (PostResource) the ad sits in; kept with the ad, not read by it. */
    var postResource: Any? = null

    private var released = false

    /**
     * The feed's form of show: the scene is reported with the ad, callback hears the ad's events.
     */
    fun loadAd(
        sceneId: String?, callback: AdBizCallback?, itemView: View?, advertResource: OldAdvertResource?,
        tabId: String?, adLayoutWrapper: AdLayoutWrapper?, container: FrameLayout?
    ) {
        render(sceneId, callback, itemView, adLayoutWrapper, container)
    }

    fun show(
        adName: String?, adRootView: View?, advertResource: OldAdvertResource?,
        adLayoutWrapper: AdLayoutWrapper?, container: FrameLayout?
    ) {
        render(adName, null, adRootView, adLayoutWrapper, container)
    }

    /** The screen is gone: answers that come later are dropped. */
    fun release() {
        released = true
    }

    private fun render(
        scene: String?, callback: AdBizCallback?, rootView: View?,
        wrapper: AdLayoutWrapper?, container: FrameLayout?
    ) {
        if (container == null) {
            return
        }
        released = false
        val posId = adPosId.posId
        if (OkAd.checkAdAvailable(posId)) {
            startShow(scene, callback, rootView, wrapper, container)
            return
        }
        val loadEntity = LoadEntity(posId)
        loadEntity.isRealtimeLoad = true
        OkAd.startLoad(container.context, loadEntity, object : AdBizCallback() {
            override fun onLoadSuccess() {
                if (!released) {
                    startShow(scene, callback, rootView, wrapper, container)
                }
            }

            override fun onLoadFailure(errorMsg: String?, errorCode: Int) {
                if (!released) {
                    hide(rootView, wrapper)
                }
                callback?.onLoadFailure(errorMsg, errorCode)
            }
        })
    }

    private fun startShow(
        scene: String?, callback: AdBizCallback?, rootView: View?,
        wrapper: AdLayoutWrapper?, container: FrameLayout
    ) {
        val showEntity = ShowEntity(adPosId.posId)
        showEntity.adRootContainerView = container
        showEntity.layoutResMap = AdLayoutInflater.nativeLayoutMap()
        showEntity.adResExt = scene
        OkAd.startShow(container.context, showEntity, object : AdBizCallback() {
            override fun onShowSuccess() {
                rootView?.visibility = View.VISIBLE
                callback?.onShowSuccess()
            }

            override fun onShowFailure(errorMsg: String?, errorCode: Int) {
                hide(rootView, wrapper)
                callback?.onShowFailure(errorMsg, errorCode)
            }

            override fun onNoAdAvailable() {
                hide(rootView, wrapper)
                callback?.onNoAdAvailable()
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
            }
        })
    }

    private fun hide(rootView: View?, wrapper: AdLayoutWrapper?) {
        wrapper?.release()
        rootView?.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun create(adPosId: AdPosId): NativeAdShowTask = NativeAdShowTask(adPosId)
    }
}
