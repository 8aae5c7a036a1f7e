/*
 * Loads one Mintegral native ad through MtgNativeHandler and renders it into a container supplied
 * by the caller. preloadAd builds the handler and attaches MtgNativeAdListener, which stores the
 * first loaded campaign in campaign; showAd depends on that and fails while campaign is null.
 * showAd inflates the layout, fills text views from the campaign, and picks either the video path
 * (MTGMediaView) or the image path (Glide into ImageLoadTarget). Each path ends by recording the
 * material end-show timestamp and registering the layout with nativeHandler, and destroyAd
 * releases the handler.
 */
package ad.mtg.nativead

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.network.NetworkUtils
import app.base.AppContext
import base.lib.app.common.toast.ToastHelper
import com.mintegral.msdk.base.entity.CampaignEx
import com.mintegral.msdk.nativex.view.MTGMediaView
import com.mintegral.msdk.out.Campaign
import com.mintegral.msdk.out.MtgNativeHandler
import com.mintegral.msdk.out.NativeListener
import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.DigestUtils
import com.xl.oversea.ad.common.util.GlideUtil
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.mtg.nativead.R
import ad.mtg.nativead.transform.ImageTransform

/**
 * The constructor is private, so instances come only from instance().
 */
class MtgNativeAd private constructor() : WithLoadTimeoutAd() {
    /**
     * Created in preloadAd and set to null in destroyAd; every use is null-safe, so calls after
     * destroy do nothing.
     */
    var nativeHandler: MtgNativeHandler? = null
    /**
     * Set by MtgNativeAdListener.onAdLoaded to the first campaign of the batch, or to null when
     * the batch is empty.
     */
    var campaign: Campaign? = null
    // 点击之间有有延时
    var lastClickTime = 0L

    // Base class members used by the listeners of this package
    internal val adCallback: IAdCallback?
        get() = mAdCallback
    internal val adRes: AdvertResource?
        get() = theAdRes

    internal fun isLoadTimeout() = checkAdIsLoadTimeout()

    internal fun isLoadSuccess() = checkAdIsLoadSuccess()

    internal fun stopLoadTimeoutTimer() = destroyLoadAdTimeoutTimer()

    internal fun markLoadSuccess() = updateAdIsLoadSuccess()

    companion object {
        @JvmStatic
        fun instance(): MtgNativeAd {
            // Each call builds a new, unloaded instance; nothing is cached.
            return MtgNativeAd()
        }
    }

    /**
     * The base preload runs first, before mAdCallback and theUnitId are read here.
     */
    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()
        val nativeProperties = MtgNativeHandler.getNativeProperties(null, theUnitId)
        nativeHandler = MtgNativeHandler(nativeProperties, AppContext.getContext())
        nativeHandler?.addTemplate(NativeListener.Template(2, 1))
        // The load result arrives later through MtgNativeAdListener, not from load() itself.
        nativeHandler?.setAdListener(MtgNativeAdListener(this))
        nativeHandler?.load()
    }

    /**
     * Each failed precondition reports through callbackShowFailure and returns before the
     * container is touched.
     */
    override fun showAd(ctx: Context, adRootContainer: FrameLayout, layoutResId: Int?) {
        if (layoutResId == null) {
            callbackShowFailure("LAYOUT_RES_IS_NULL")
            return
        }
        if (campaign == null) {
            callbackShowFailure("MTG_CAMPAIGN_EMPTY")
            return
        }
        // The layout root must be a ConstraintLayout; any other root makes the cast throw, which
        // is reported as MTG_SHOW_FAILURE. It is inflated unattached and added below.
        val layout = try {
            LayoutInflater.from(ctx).inflate(layoutResId, adRootContainer, false) as ConstraintLayout
        } catch (e: ClassCastException) {
            printAd(theAdRes, "catch exception, msg is ${e.message}")
            callbackShowFailure("MTG_SHOW_FAILURE")
            return
        }

        adRootContainer.removeAllViews()
        adRootContainer.addView(layout)

        // The start timestamps come after the layout is in the container and before any content
        // loads, so the later end-show timestamp measures content loading.
        recordMaterialStartShowTimestamp()
        recordStartShowTimestamp()

        // Each view is optional: a missing R.id field raises NoSuchFieldError, the view becomes
        // null, and the rest of the show skips it.
        val authorIcon = try {
            layout.findViewById<ImageView?>(R.id.mtg_channel_iv_author)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_iv_author")
            null
        }
        val authorName = try {
            layout.findViewById<TextView?>(R.id.mtg_channel_tv_author)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_tv_author")
            null
        }
        val desc = try {
            layout.findViewById<TextView?>(R.id.mtg_channel_tv_desc)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_tv_desc")
            null
        }
        val contentImage = try {
            layout.findViewById<ImageView?>(R.id.mtg_channel_iv_content)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_iv_content")
            null
        }
        val mediaView = try {
            layout.findViewById<MTGMediaView?>(R.id.mtg_channel_mv_content)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_mv_content")
            null
        }
        val cta = try {
            layout.findViewById<TextView?>(R.id.mtg_channel_tv_cta)
        } catch (e: NoSuchFieldError) {
            printAdNoField("mtg_channel_tv_cta")
            null
        }

        // The material id is the md5 of title plus description, for example md5("AB") for title
        // "A" and description "B"; a null title renders as "null" inside the template.
        theAdRes?.cusAdTitle = campaign?.appName
        theAdRes?.cusAdDesc = campaign?.appDesc
        theAdRes?.cusAdSocialText = ""
        theAdRes?.cusAdMaterialId = DigestUtils.md5("${theAdRes?.cusAdTitle}${theAdRes?.cusAdDesc}")
        theAdRes?.cusAdIcon = campaign?.iconUrl
        theAdRes?.cusAdUrl = campaign?.imageUrl
        authorName?.text = campaign?.appName
        desc?.text = campaign?.appDesc
        cta?.text = if (campaign?.adCall.isNullOrEmpty()) "" else campaign?.adCall

        // The cast is safe: a campaign that is not a CampaignEx leaves campaignEx null, its video
        // URL counts as blank, and the image path is used.
        val campaignEx = campaign as? CampaignEx
        printAd(theAdRes, "mtg native ad, imageUrl is [${campaign?.imageUrl}]")
        printAd(theAdRes, "mtg native ad, videoUrl is [${if(campaignEx?.videoUrlEncode.isNullOrEmpty()) "empty" else campaignEx?.videoUrlEncode}]")

        // 没有视频链接就用大图
        if (campaignEx?.videoUrlEncode.isNullOrBlank()) {
            showImageFallback(ctx, layout, contentImage, mediaView)
        } else if (mediaView != null) {
            mediaView.visibility = View.VISIBLE
            contentImage?.visibility = View.INVISIBLE
            mediaView.setOnMediaViewListener(MtgMediaViewListener(this))
            mediaView.setNativeAd(campaign)
            nativeHandler?.registerView(layout, campaign)
            //record full impression time
            recordMaterialEndShowTimestamp()
        } else {
            showImageFallback(ctx, layout, contentImage, mediaView)
        }

        printAd(theAdRes, "mtg native ad, iconUrl is [${campaign?.iconUrl}]")
        // The icon is loaded only when its view exists and the URL is non-empty.
        if (authorIcon != null) campaign?.iconUrl?.let {
            if (it.isNotEmpty()) {
                GlideUtil.displayNormal(ctx, authorIcon, it)
            }
        }

        // 容器的点击有效区域
        val clickList = mutableListOf<View?>(contentImage, mediaView, cta, authorName, desc, authorIcon)
        // Each view gets its own listener, but all of them share ad.lastClickTime, so the click
        // throttle spans every view. Null entries are skipped.
        clickList.forEach { it?.setOnTouchListener(TouchClickListener(this@MtgNativeAd)) }
    }

    /**
     * Always shows the image view and hides the media view. With an image view, a network
     * connection and a non-empty imageUrl, Glide loads the image and the method returns early,
     * leaving ImageLoadTarget to finish the show. In every other case the show finishes right away
     * at the end of the method.
     */
    private fun showImageFallback(context: Context, layout: ConstraintLayout, contentImage: ImageView?, mediaView: MTGMediaView?) {
        mediaView?.visibility = View.INVISIBLE
        contentImage?.visibility = View.VISIBLE
        if (contentImage != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.showErrorToast()
            } else {
                if (campaign?.imageUrl?.isNotEmpty() == true) {
                    // The original data is cached on disk only (DiskCacheStrategy.DATA) and the
                    // memory cache is skipped, so every show decodes the image again.
                    val mRequestBuilder: RequestBuilder<Bitmap?> = Glide.with(context)
                            .asBitmap()
                    mRequestBuilder
                            .load(campaign?.imageUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.okad_bg)
                            .error(R.drawable.okad_bg)
                            .transform(ImageTransform())
                            .dontAnimate()
                            .override(contentImage.width, contentImage.height)
                            .into(ImageLoadTarget(contentImage, this@MtgNativeAd, context, contentImage, layout))
                    return
                }
            }
        }
        recordMaterialEndShowTimestamp()
        nativeHandler?.registerView(layout, campaign)
    }

    /**
     * The ad is invalid once the time since cusRequestEndTimestamp exceeds the timeout: 120000 ms
     * in debug, otherwise AdSdkHelper.mtgAdTimeout. For example, with debug on, 130000 ms elapsed
     * gives true. A missing timestamp counts as 0, so the elapsed time is the whole clock value.
     */
    override fun isInvalidated(): Boolean {
        /*当前时间距mtg请求完成时间超过超时时长*/
        return System.currentTimeMillis() - (theAdRes?.cusRequestEndTimestamp ?: 0L) >
                if (AdSdkHelper.isDebugOn) 1000 * 60 * 2L else AdSdkHelper.mtgAdTimeout
    }

    override fun destroyAd() {
        super.destroyAd()
        // The block runs only while the handler exists, so logging and release happen once.
        // Detaching the listener and clearing the field make later calls do nothing.
        nativeHandler?.run {
            printAd(theAdRes, "destroy MtgNativeAd")
            release()
            setAdListener(null)
            nativeHandler = null
        }
    }
}
