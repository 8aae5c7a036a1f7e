@file:JvmName("AdUtil")

package com.xl.oversea.ad.common.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xl.oversea.ad.common.base.AbstractAd
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.constant.AdChannelEnum
import com.xl.oversea.ad.common.constant.AdErrorEnum
import com.xl.oversea.ad.common.constant.AdOriginalType
import com.xl.oversea.ad.common.constant.AdPvModeEnum
import com.xl.oversea.ad.common.constant.AdShowMode
import com.xl.oversea.ad.common.constant.AdTypeEnum
import com.xl.oversea.ad.common.internal.AdPosHelper
import com.xl.oversea.ad.common.internal.AdSdkHelper

/*
 * The shared rules of the ad middleware: error codes, show modes, the show chains of a resource
 * and the filling of the own/default creatives.
 */

/* ******************************** error codes and failure callbacks ************************** */

/**
 * The code of an AdErrorEnum value; an unknown or null key gives the code of UNKNOWN (-1).
 */
fun getErrorCode(errorKey: String?): Int {
    return AdErrorEnum.ERROR_MAP[errorKey] ?: AdErrorEnum.ERROR_MAP.getValue(AdErrorEnum.UNKNOWN)
}

@JvmName("errorCodeOf")
fun String?.getErrorCode(): Int = getErrorCode(this)

fun callbackLoadFailure(ad: AbstractAd, errorKey: String) {
    ad.mAdCallback?.onLoadFailure(errorKey, getErrorCode(errorKey))
}

fun callbackLoadVideoFailure(ad: AbstractAd, errorKey: String) {
    ad.mAdCallback?.onLoadVideoFailure(errorKey, getErrorCode(errorKey))
}

fun callbackShowFailure(ad: AbstractAd, errorKey: String) {
    ad.mAdCallback?.onShowFailure(errorKey, getErrorCode(errorKey))
}

/**
 * Reports errorMsg (or the key itself when the message is empty) with the code of errorKey.
 */
fun callbackShowFailure(ad: AbstractAd, errorMsg: String?, errorKey: String) {
    val message = if (TextUtils.isEmpty(errorMsg)) errorKey else errorMsg
    ad.mAdCallback?.onShowFailure(message, getErrorCode(errorKey))
}

@JvmName("showFailure")
fun AbstractAd.callbackShowFailure(errorKey: String) = callbackShowFailure(this, errorKey)

@JvmName("showFailure")
fun AbstractAd.callbackShowFailure(errorMsg: String?, errorKey: String) =
    callbackShowFailure(this, errorMsg, errorKey)

/* ******************************** positions and show modes *********************************** */

fun checkIsDirectMode(adPosId: String?): Boolean =
    AdShowMode.DIRECT == AdPosHelper.instance.getShowMode(adPosId)

fun checkIsRenderMode(adPosId: String?): Boolean =
    AdShowMode.RENDER == AdPosHelper.instance.getShowMode(adPosId)

@JvmName("isDirectMode")
fun String?.checkIsDirectMode(): Boolean = checkIsDirectMode(this)

@JvmName("isRenderMode")
fun String?.checkIsRenderMode(): Boolean = checkIsRenderMode(this)

/**
 * The MTG video ads (reward and interstitial video) report their load through onLoadVideoSuccess /
 * onLoadVideoFailure instead of onLoadSuccess / onLoadFailure.
 */
fun checkIsMtgReward(cusAdType: String?): Boolean =
    AdTypeEnum.MTG_REWARD == cusAdType || AdTypeEnum.MTG_INTERSTITIAL == cusAdType

/**
 * The MTG ads rendered into a container (native and app wall); they expire after the MTG timeout.
 */
fun checkIsMtgNative(cusAdType: String?): Boolean =
    AdTypeEnum.MTG_NATIVE == cusAdType || AdTypeEnum.MTG_APP_WALL == cusAdType

@JvmName("isMtgNative")
fun String?.checkIsMtgNative(): Boolean = checkIsMtgNative(this)

/** The page view of a position is reported when its config is fetched. */
fun checkAdPvIfConfigMode(): Boolean = AdPvModeEnum.CONFIG_MODE == AdSdkHelper.adPvMode

/** The page view of a position is reported when its ad is shown. */
fun checkAdPvIfShowMode(): Boolean = AdPvModeEnum.SHOW_MODE == AdSdkHelper.adPvMode

/* ******************************** show chains ************************************************ */

private val RENDER_AD_TYPES = setOf(AdOriginalType.NATIVE, AdOriginalType.INTERACTION, AdOriginalType.BANNER)
private val DIRECT_AD_TYPES = setOf(AdOriginalType.INTERSTITIAL, AdOriginalType.REWARD)

private fun toCusAdType(channel: String?, adType: String?, allowedTypes: Set<String>): String {
    if (channel == null || adType == null || adType !in allowedTypes) {
        return ""
    }
    val cusAdType = channel + "_" + adType
    return if (AdTypeEnum.ALIAS_MAP.containsKey(cusAdType)) cusAdType else ""
}

private fun generateAdNodeList(adRes: AdvertResource?, allowedTypes: Set<String>): ArrayList<String> {
    val nodes = ArrayList<String>()
    if (adRes == null) {
        return nodes
    }
    // index 0 is the preferred node, index i is slaves[i - 1]; a node that can't show in this
    // mode stays in its place as "" so that the indexes keep pointing at the right slave
    nodes.add(toCusAdType(adRes.channel, adRes.ad_type, allowedTypes))
    adRes.slaves?.forEach { nodes.add(toCusAdType(it?.channel, it?.ad_type, allowedTypes)) }
    return nodes
}

/**
 * The chain of full-screen nodes (interstitial, reward) of a resource, preferred node first.
 */
fun generateDirectAdNodeList(adRes: AdvertResource?): ArrayList<String> =
    generateAdNodeList(adRes, DIRECT_AD_TYPES)

/**
 * The chain of nodes rendered into a container (native, interaction, banner), preferred node first.
 */
fun AdvertResource?.generateRenderAdNodeList(): ArrayList<String> =
    generateAdNodeList(this, RENDER_AD_TYPES)

/* ******************************** aliases ***************************************************** */

fun getAdChannelAlias(channel: String): String? = AdChannelEnum.ALIAS_MAP[channel]

fun getAdChannelShorthand(channel: String?): String? = AdChannelEnum.SHORT_ALIAS_MAP[channel]

fun getAdOriginalTypeAlias(adType: String?): String? = AdOriginalType.ALIAS_MAP[adType]

/**
 * "mtg_r" for "002_04"; an unknown type is given back as it is.
 */
fun getCusAdTypeAlias(cusAdType: String?): String? = AdTypeEnum.ALIAS_MAP[cusAdType] ?: cusAdType

/* ******************************** own and default creatives ********************************** */

/**
 * Copies the creative of the chosen node into the resource's show fields (what the reports send).
 */
fun updateAdResCusProperty(ad: AbstractAd, slave: SlaveBean?) {
    val adRes = ad.theAdRes ?: return
    val content = slave?.content
    adRes.cusAdTitle = content?.name
    adRes.cusAdDesc = content?.desc
    adRes.cusAdSocialText = ""
    adRes.cusAdMaterialId = DigestUtils.md5(adRes.cusAdTitle + adRes.cusAdDesc)
    adRes.cusAdIcon = content?.icon
    adRes.cusAdUrl = content?.url
}

/**
 * Fills the caller's layout with the creative of the chosen node: title, description, advertiser,
 * button text, the picture and the advertiser's icon. The picture's load is told to the ad's
 * callback as content shown / not shown.
 */
fun renderMaterial(
    ad: AbstractAd, ctx: Context,
    tvTitle: TextView?, tvDesc: TextView?, tvAuthor: TextView?, tvCTA: TextView?,
    ivContent: ImageView?, ivAuthor: ImageView?, slave: SlaveBean?
) {
    val content = slave?.content
    tvTitle?.text = content?.name
    tvDesc?.text = content?.desc
    tvAuthor?.text = if (TextUtils.isEmpty(content?.sponsor)) content?.name else content?.sponsor
    if (tvCTA != null) {
        tvCTA.text = content?.btn_title
        tvCTA.visibility = if (TextUtils.isEmpty(content?.btn_title)) View.GONE else View.VISIBLE
    }
    val img = content?.img
    if (ivContent != null && !img.isNullOrEmpty()) {
        GlideUtil.displayNormal(ctx, ivContent, img, object : LoadCallback {
            override fun onLoadFailure(msg: String) {
                ad.mAdCallback?.onContentShowFailure(ad.theAdRes, slave, img)
            }

            override fun onLoadSuccess() {
                ad.mAdCallback?.onContentShowSuccess(ad.theAdRes)
            }
        })
    }
    val icon = content?.icon
    if (ivAuthor != null && !icon.isNullOrEmpty()) {
        GlideUtil.displayCircle(ctx, ivAuthor, icon)
    }
}

/* ******************************** logs ********************************************************* */

@JvmName("printAdOfPosId")
fun String?.printAd(message: String?) = printAd(this, message)

@JvmName("printAdOfResource")
fun AdvertResource?.printAd(message: String?) = printAd(this, message)
