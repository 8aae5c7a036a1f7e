/*
 * Drives the loading and showing of one ad position through a fallback chain of ad networks.
 * startLoadAd checks the request and tries the preferred node held by the AdvertResource. A
 * failure at any step (missing channel or type, cloud switch off, SDK not initialised, no unit id,
 * no instance) falls through loadNextNodeAd to the next slave not yet tried, and the last node
 * reports failure to the business callback. Each load that starts stores its network-specific
 * AbstractAd in adInstanceMap under a combined "channel_type" key. prepareShowAd later walks a
 * chain of such keys and hands the first cached, still-valid instance to the subclass's
 * showAdFinally. theAdRes.cusAdType is shared state that both loading and showing rewrite, and
 * startLoadAd must run before anything that reads loadEntity.
 */
package com.xl.oversea.ad.middleware.task

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.FrameLayout

import app.base.AppContext
import app.base.common.util.thread.TaskExecutor
import base.lib.app.common.toast.ToastHelper
import ad.mtg.nativead.MtgNativeAd

import com.xl.oversea.ad.adt.interaction.AdtInteractionWithRenderAd
import com.xl.oversea.ad.adt.reward.AdtInterstitialAd
import com.xl.oversea.ad.adt.reward.AdtRewardAd
import com.xl.oversea.ad.common.base.AbstractAd
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.common.callback.internal.WithReportCallback
import com.xl.oversea.ad.common.internal.AdInitMgr
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.report.AdReport
import com.xl.oversea.ad.common.util.checkAdPvIfShowMode
import com.xl.oversea.ad.common.util.getAdChannelShorthand
import com.xl.oversea.ad.common.util.getAdOriginalTypeAlias
import com.xl.oversea.ad.common.util.getCusAdTypeAlias
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.fb.nativead.FbNativeAd
import com.xl.oversea.ad.fb.reward.FbInterstitialAd
import com.xl.oversea.ad.inmobi.banner.InmobiBannerAd
import com.xl.oversea.ad.leo.TheLeoHomeFeedAd
import com.xl.oversea.ad.leo.TheLeoInterstitialAd
import com.xl.oversea.ad.leo.TheMaxInterstitialAd
import com.xl.oversea.ad.leo.TheMaxNativeAd
import com.xl.oversea.ad.leo.TheMaxRewardAd
import com.xl.oversea.ad.mi.reward.MiInterstitialAd
import com.xl.oversea.ad.mi.reward.MiRewardAd
import com.xl.oversea.ad.middleware.mgr.AdLoadManager
import com.xl.oversea.ad.mtg.reward.MtgInterstitialAd
import com.xl.oversea.ad.mtg.reward.MtgRewardAd
import com.xl.oversea.ad.own.banner.DefaultBannerAd
import com.xl.oversea.ad.own.banner.OwnBannerAd
import com.xl.oversea.ad.own.interaction.DefaultInteractionAd
import com.xl.oversea.ad.own.interaction.OwnInteractionAd
import com.xl.oversea.ad.own.nativead.DefaultNativeAd
import com.xl.oversea.ad.own.nativead.OwnNativeAd
import com.xl.oversea.ad.own.reward.DefaultRewardAd
import com.xl.oversea.ad.own.reward.OwnRewardAd
import com.xl.oversea.mtg.appwall.MtgAppWall

import java.lang.ref.WeakReference

/**
 * Base class for one load-and-show task; subclasses supply the per-node report callback and the
 * final show step.
 */
abstract class BaseAdTask {

    var mAdResExt: String? = null
    fun updateAdResExt(adResExt: String?) {
        mAdResExt = adResExt
    }

    /**
     * Receives onLoadFailure from handleLoadFailure; it is set only through updateBizListener, so
     * failures before that call are only logged.
     */
    protected var bizAdCallback: AdBizCallback? = null
    var candidateList: List<SlaveBean>? = null
    /**
     * Set to 97 by handleLoadFailure and to 96 when a cached instance is found invalidated during
     * show; 99 is its starting value.
     */
    var currentStatus = 99

    var mWeakCtx: WeakReference<Context>? = null
    /**
     * Holds the context weakly, so a finished screen is not kept alive by a pending load;
     * loadAdReally falls back to the application context once it is cleared.
     */
    fun saveCtxToWeakRef(ctx: Context) {
        mWeakCtx?.clear()
        mWeakCtx = null
        mWeakCtx = WeakReference(ctx)
    }

    /**
     * Timers are cancelled by the current cusAdType before the instances are destroyed, so a MTG
     * or Leo countdown cannot fire after the ad objects are released.
     */
    open fun destroyTask() {
        if (cusAdType == "002_04" ||
            cusAdType == "002_03" ||
            cusAdType == "002_01" ||
            cusAdType == "002_02"
        ) {
            destroyMtgTimer()
        } else if (cusAdType == "005_01") {
            destroyLeoTimer()
        }
        destroyAd()
    }

    /**
     * One callback is shared by every node of the chain: loadAdReally creates it on the first
     * attempt and afterwards only swaps in the current slave and flags.
     */
    var innerAdCallback: WithReportCallback? = null

    abstract fun createAdCallback(slave: SlaveBean?): WithReportCallback

    var theAdRes: AdvertResource? = null
    lateinit var loadEntity: LoadEntity
    /**
     * Entry point for loading: it must be called before show or removal, because those read the
     * lateinit loadEntity.
     */
    fun startLoadAd(ctx: Context, loadEntity: LoadEntity) {
        this.loadEntity = loadEntity
        theAdRes = loadEntity.adRes
        // Both early exits happen before the context is saved or any node is marked as tried, so
        // they leave the resource untouched.
        if (theAdRes == null) {
            handleLoadFailure("adRes is null")
            return
        }
        if (AdInitMgr.instance.isAdSdkInitFailure()) {
            handleLoadFailure("API_SDK_NOT_INIT")
            return
        }
        saveCtxToWeakRef(ctx)
        // Called with no slave, so the preferred node carried directly on theAdRes is tried first.
        prepareLoadAd()
    }

    open fun startShowAd(ctx: Context) {
        // No-op by default; subclasses override.
    }

    open fun startShowAd(
        ctx: Context, adRootContainerView: FrameLayout, layoutResMap: HashMap<String, Int>
    ) {
        // No-op by default; subclasses override.
    }

    var mLeoCountDownTimer: CountDownTimer? = null
    var mMtgCountDownTimer: CountDownTimer? = null

    /**
     * Safe to call repeatedly; a null timer is skipped and the field is cleared after cancelling.
     */
    fun destroyMtgTimer() {
        mMtgCountDownTimer?.cancel()
        mMtgCountDownTimer = null
    }

    fun destroyLeoTimer() {
        // The Leo timer is cancelled only when Leo V2 is supported; otherwise the field is left
        // unchanged.
        if (AdSdkHelper.isSupportLeoV2) {
            if (mLeoCountDownTimer != null) {
                mLeoCountDownTimer!!.cancel()
                mLeoCountDownTimer = null
            }
        }
    }

    /**
     * Keyed by cusAdType, so two nodes that resolve to the same key share one entry and the later
     * load replaces the earlier instance.
     */
    protected var adInstanceMap = HashMap<String, AbstractAd>()

    /**
     * Maps the channel and the already parsed cusAdType to a singleton SDK wrapper. For a known
     * channel with an unknown type it returns null at once; only an unknown channel reaches the
     * unsupported branch below.
     */
    private fun createConcreteAd(channel: String, isLastNode: Boolean): AbstractAd? {
        var adSdk: AbstractAd? = null
        val isAdHandled: Boolean = when (channel) {
            "999" -> {
                //@formatter:off
                adSdk = when (cusAdType) {
                    "999_01" -> DefaultNativeAd.instance()
                    "999_02" -> DefaultInteractionAd.instance()
                    "999_03" -> DefaultRewardAd.instance()
                    "999_04" -> DefaultRewardAd.instance()
                    "999_07" -> DefaultBannerAd.instance()
                    else -> return null
                }
                //@formatter:on
                true
            }

            "001" -> {
                //@formatter:off
                adSdk = when (cusAdType) {
                    "001_01" -> OwnNativeAd.instance()
                    "001_02" -> OwnInteractionAd.instance()
                    "001_03" -> OwnRewardAd.instance()
                    "001_04" -> OwnRewardAd.instance()
                    "001_07" -> OwnBannerAd.instance()
                    else -> return null
                }
                //@formatter:on
                true
            }

            "002" -> {
                //@formatter:off
                adSdk = when (cusAdType) {
                    "002_01" -> MtgNativeAd.instance()
                    "002_02" -> MtgAppWall.instance()
                    "002_03" -> MtgInterstitialAd.instance()
                    "002_04" -> MtgRewardAd.instance()
                    else -> return null
                }
                //@formatter:on
                true
            }

            "004" -> {
                //@formatter:off
                adSdk = when (cusAdType) {
                    "004_02" -> AdtInteractionWithRenderAd.instance()
                    "004_03" -> AdtInterstitialAd.instance()
                    "004_04" -> AdtRewardAd.instance()
                    else -> return null
                }
                //@formatter:on
                true
            }
            "005" -> {
                // Unlike the other channels, an unmatched Leo case yields null and still counts as
                // handled, so the caller sees a null instance rather than the unsupported-channel
                // path.
                adSdk = when (cusAdType) {
                    "005_01" -> {
                        if (AdSdkHelper.isSupportLeoV2) {
                            // With Leo V2 the native and interstitial wrappers are used only for
                            // position ids in the supported list. An absent list or id gives null,
                            // and the node then falls through to the next one.
                            if (AdSdkHelper.supportLeoV2AdPosIdList?.contains(theAdRes?.pos_id) == true) {
                                TheMaxNativeAd.instance()
                            } else null
                        } else {
                            // Without Leo V2, native Leo is limited to home-feed positions; any
                            // other position is logged and yields no instance.
                            if (TheLeoHomeFeedAd.isHomeFeedLeoAd(loadEntity.adPosId)) {
                                TheLeoHomeFeedAd.instance()
                            } else {
                                printAd(theAdRes, "unsupported leo ad, need assign adInstance")
                                null
                            }

                        }
                    }
                    "005_03" -> {
                        if (AdSdkHelper.isSupportLeoV2) {
                            if (AdSdkHelper.supportLeoV2AdPosIdList?.contains(theAdRes?.pos_id) == true) {
                                TheMaxInterstitialAd.instance()
                            } else null
                        } else {
                            TheLeoInterstitialAd.instance()
                        }
                    }
                    "005_04" -> {
                        // Leo reward has no pre-V2 wrapper, so without V2 it always yields null.
                        if (AdSdkHelper.isSupportLeoV2) {
                            TheMaxRewardAd.instance()
                        } else {
                            null
                        }
                    }
                    else -> null
                }
                true
            }

            "011" -> {
                adSdk = when (cusAdType) {
                    "011_01" -> FbNativeAd.instance()
                    "011_03" -> FbInterstitialAd.instance()
                    else -> return null
                }
                true
            }
            "009" -> {
                adSdk = when (cusAdType) {
                    "009_07" -> InmobiBannerAd.instance()
                    else -> return null
                }
                true
            }
            "019" -> {
                adSdk = when (cusAdType) {
                    "019_03" -> MiInterstitialAd.instance()
                    "019_04" -> MiRewardAd.instance()
                    else -> return null
                }
                true
            }
            else -> {
                false
            }
        }
        // Only reached for channels outside the listed set; the last node also reports failure
        // here before null is returned.
        if (!isAdHandled) {
            printAd(theAdRes, "unsupported cusAdType, need assign adInstance")
            if (isLastNode) {
                handleLoadFailure("is last node, set cacheStatus failure")
            }
            return null
        }
        return adSdk
    }

    /**
     * Returns the fetch timeout in milliseconds, 8000 by default. For example, a slave with
     * channel_fetch_timeout 5 gives 5000, while 0 or a negative value keeps 8000. For the
     * preferred node (slave null), the resource's own timeout is used the same way.
     */
    private fun getLoadExpire(slave: SlaveBean?): Long {
        var adExpireTime = 8 * 1000L
        if (slave != null) {
            if (slave.channel_fetch_timeout > 0) {
                adExpireTime = slave.channel_fetch_timeout * 1000L
            }
        } else {
            val expireTime = theAdRes?.channel_fetch_timeout
            if (expireTime != null && expireTime > 0) {
                adExpireTime = expireTime * 1000L
            }
        }
        return adExpireTime
    }

    private fun getUnitId(slave: SlaveBean?): String? {
        // Only the first unit id of the node's list is used; an empty or missing list yields null,
        // which loadAdReally rejects for third-party channels.
        val unitIds = if (slave == null) theAdRes?.channel_unit_ids else slave.channel_unit_ids
        return unitIds?.getOrNull(0)?.unit_id
    }

    /**
     * Read from theAdRes each time, so it reflects whichever node parseCusAdType or showAdReally
     * last wrote.
     */
    val cusAdType: String?
        get() {
            return theAdRes?.cusAdType
        }

    private fun removeAdTask() {
        AdLoadManager.removeAdTask(loadEntity.adPosId, this)
    }

    fun destroyAd() {
        // Destruction runs on TaskExecutor rather than on the caller's thread.
        TaskExecutor.execute {
            for ((_, adSdk) in adInstanceMap) {
                adSdk.destroyAd()
            }
        }
    }

    /**
     * Decided by the first cache-success instance met while iterating the HashMap, whose order is
     * unspecified; with no cached instance, or an empty map, the task counts as invalidated.
     */
    val isInvalidated: Boolean
        get() {
            for ((_, adSdk) in adInstanceMap) {
                val value = if (adSdk.isCacheSuccess) adSdk else null
                if (value != null) {
                    return value.isInvalidated()
                }
            }
            return true
        }

    /**
     * Re-reads the slaves each time and picks the first node whose isCusHasPreloaded flag is still
     * false, marking it before loading so that re-entry from a failing node moves on. For example,
     * with three slaves of which two are marked, index 2 is chosen and isLastNode is true because
     * 2 + 1 == 3.
     */
    fun loadNextNodeAd() {
        candidateList = theAdRes?.slaves
        if (candidateList.isNullOrEmpty()) {
            handleLoadFailure("the candidate ad chain is empty, set CacheStatus Failure")
            return
        }
        val candidateList = candidateList ?: return
        for ((index, itNode) in candidateList.withIndex()) {
            if (itNode.isCusHasPreloaded) {
                continue
            }
            itNode.isCusHasPreloaded = true
            prepareLoadAd(slave = itNode, isLastNode = index + 1 == candidateList.size)
            return
        }
        // Reached only when every slave is already marked, so the chain is exhausted and the whole
        // task fails.
        ToastHelper.dismiss()
        handleLoadFailure("all nodes are loaded, set CacheStatus Failure")
    }

    /**
     * With slave null this handles the preferred node, whose isLastNode stays false; its failures
     * therefore always go to loadNextNodeAd, which fails the task if there are no slaves.
     */
    private fun prepareLoadAd(slave: SlaveBean? = null, isLastNode: Boolean = false) {
        val channel: String?
        val adType: String?
        if (slave == null) {
            // The preferred node is marked once per resource, so a second start on the same
            // AdvertResource fails here instead of loading twice.
            if (theAdRes?.isCusHasPreloaded == true) {
                handleLoadFailure("current adRes has been loaded")
                return
            }
            theAdRes?.isCusHasPreloaded = true
            channel = theAdRes?.channel
            adType = theAdRes?.ad_type
        } else {
            channel = slave.channel
            adType = slave.ad_type
        }

        // Built only for log messages; it is computed before the empty checks so the reason can
        // still name the node.
        val adTypeAlias = (getAdChannelShorthand(channel) + '_' + getAdOriginalTypeAlias(adType))
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(adType)) {
            val reason =
                if (TextUtils.isEmpty(channel)) "[" + adTypeAlias + "] channel is null" else "[" + adTypeAlias + "] type is null"
            if (isLastNode) {
                handleLoadFailure("$reason, is last item, set CacheStatus Failure")
            } else {
                printAd(theAdRes, reason + ", try load next node")
                loadNextNodeAd()
            }
            return
        }
        // Writes the combined key into theAdRes.cusAdType; pairs not listed in parseCusAdType
        // leave it null, which is caught just below.
        parseCusAdType(channel, adType)
        if (TextUtils.isEmpty(cusAdType)) {
            val reason = "unsupported [" + adTypeAlias + "]"
            if (isLastNode) {
                handleLoadFailure("$reason, is last item, set CacheStatus Failure")
            } else {
                printAd(theAdRes, "$reason, start load candidate ad")
                loadNextNodeAd()
            }
            return
        }
        printAd(
            theAdRes,
            "handle [" + getCusAdTypeAlias(cusAdType) + "], " + "expireTime is [" + getLoadExpire(
                slave
            ) + "] ms"
        )
        // The non-null assertion holds because the empty check above already returned when channel
        // was null or empty.
        loadAdReally(channel!!, slave, isLastNode)
    }

    /**
     * Joins channel and ad type into a "channel_type" key, for example "002" and "04" give
     * "002_04". Its outputs are exactly the keys that isSupportAdSource accepts; any other pair
     * gives null.
     */
    private fun parseCusAdType(channel: String?, adType: String?) {
        theAdRes?.cusAdType = when (channel) {
            "001" -> {
                when (adType) {
                    "01" -> "001_01"
                    "02" -> "001_02"
                    "03" -> "001_03"
                    "04" -> "001_04"
                    "07" -> "001_07"
                    else -> null
                }
            }
            "002" -> {
                when (adType) {
                    "01" -> "002_01"
                    "02" -> "002_02"
                    "03" -> "002_03"
                    "04" -> "002_04"
                    else -> null
                }
            }
            "004" -> {
                when (adType) {
                    "02" -> "004_02"
                    "03" -> "004_03"
                    "04" -> "004_04"
                    else -> null
                }
            }
            "005" -> {
                when (adType) {
                    "01" -> "005_01"
                    "03" -> "005_03"
                    "04" -> "005_04"
                    else -> null
                }
            }

            "011" -> {
                when (adType) {
                    "01" -> "011_01"
                    "03" -> "011_03"
                    else -> null
                }
            }
            "009" -> {
                when (adType) {
                    "07" -> "009_07"
                    else -> null
                }
            }
            "019" -> {
                when (adType) {
                    "03" -> "019_03"
                    "04" -> "019_04"
                    else -> null
                }
            }
            "999" -> {
                when (adType) {
                    "01" -> "999_01"
                    "02" -> "999_02"
                    "03" -> "999_03"
                    "04" -> "999_04"
                    "07" -> "999_07"
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Runs the per-channel gates in order: cloud switch, then SDK init, then unit id, then
     * instance creation. A failing gate records the error on the node where relevant and either
     * fails the task (last node) or moves to the next node.
     */
    private fun loadAdReally(channel: String, slave: SlaveBean?, isLastNode: Boolean) {
        if (!AdInitMgr.instance.checkIfCloudSwitchOn(channel)) {
            // Channels not listed here, such as "001" and "999", give a null error, which is then
            // logged and recorded as "no error msg".
            val error = when (channel) {
                "002" -> "MTG_CLOUD_SWITCH_OFF"
                "004" -> "ADT_CLOUD_SWITCH_OFF"
                "005" -> "LEO_CLOUD_SWITCH_OFF"
                "011" -> "FB_CLOUD_SWITCH_OFF"
                "009" -> "INMOBI_CLOUD_SWITCH_OFF"
                "019" -> "MI_CLOUD_SWITCH_OFF"
                else -> null
            }
            printAd(theAdRes, "[" + error + "], start load candidate node")
            updateErrorMsg(slave, error)
            if (isLastNode) {
                handleLoadFailure("is last node, set cacheStatus failure")
            } else {
                loadNextNodeAd()
            }
            return
        }
        // Only Facebook, ADT and Leo have an init check here; every other channel passes with a
        // null error.
        val error = when (channel) {
            "011" -> {
                if (AdInitMgr.instance.checkIfInitSuccess(channel)) {
                    null
                } else {
                    "FB_INIT_FAILURE"
                }
            }
            "004" -> {
                if (AdInitMgr.instance.checkSdkInitSuccess(channel)) {
                    null
                } else {
                    "ADT_INIT_FAILURE"
                }
            }
            "005" -> {
                if (AdInitMgr.instance.checkSdkInitSuccess(channel)) {
                    null
                } else {
                    "LEO_AD_SDK_INIT_FAILURE"
                }
            }
            else -> null
        }
        if (!error.isNullOrEmpty()) {
            printAd(theAdRes, "[" + error + "], start preload slave ad")
            updateErrorMsg(slave, error)
            if (isLastNode) {
                handleLoadFailure("is last node, set cacheStatus failure")
            } else {
                loadNextNodeAd()
            }
            return
        }

        // Stored on theAdRes before the emptiness check, so a rejected node still leaves its null
        // unit id there.
        theAdRes?.cusCurrentUseUnitId = getUnitId(slave)
        // Own ("001") and default ("999") ads do not need a unit id
        if (TextUtils.isEmpty(theAdRes?.cusCurrentUseUnitId) && "001" != channel && "999" != channel) {
            if (isLastNode) {
                handleLoadFailure("unitId is [null], is last node, set cacheStatus failure")
            } else {
                printAd(theAdRes, "unitId is [null], try load next node")
                loadNextNodeAd()
            }
            return
        }
        if (innerAdCallback == null) {
            innerAdCallback = createAdCallback(slave)
        } else {
            innerAdCallback?.updateSlaveBean(slave)
        }
        // Flags are refreshed on every node, so the shared callback always reflects the node
        // currently loading.
        innerAdCallback?.updateIsRealtimeLoad(loadEntity.isRealtimeLoad)
        innerAdCallback?.updateIsLastCandidate(isLastNode)

        val adSdk = createConcreteAd(channel, isLastNode)
        if (adSdk == null) {
            if (isLastNode) {
                handleLoadFailure("AD_INSTANCE_IS_NULL, is last node, set cacheStatus failure")
            } else {
                printAd(theAdRes, "AD_INSTANCE_IS_NULL, start preload slave ad")
                loadNextNodeAd()
            }
            return
        }
        // Timeout is stored in milliseconds as an Int on the shared loadEntity, overwriting any
        // value from an earlier node.
        loadEntity.loadExpire = getLoadExpire(slave).toInt()
        // Registered before preloadAd so the show path can find the instance by cusAdType and
        // check its cache status later.
        cusAdType?.let { adInstanceMap[it] = adSdk }
        val ctx = mWeakCtx?.get() ?: AppContext.getContext()
        adSdk.preloadAd(ctx, loadEntity, innerAdCallback!!)
    }

    /**
     * Every terminal load failure passes here: it logs, sets status 97 and notifies the business
     * callback, by default with the code for "UNKNOWN".
     */
    private fun handleLoadFailure(reason: String, errorCode: Int = getErrorCode("UNKNOWN")) {
        printAd(theAdRes, reason)
        currentStatus = 97
        bizAdCallback?.onLoadFailure(reason, errorCode)
    }

    /**
     * A missing message becomes "no error msg", and a missing code is looked up from the original
     * message. slave null writes to the preferred node on theAdRes, otherwise to that slave.
     */
    private fun updateErrorMsg(
        slave: SlaveBean?, errorMsg: String? = null, errorCode: Long? = null
    ) {
        val cusErrorMsg = errorMsg ?: "no error msg"
        val cusErrorCode = errorCode ?: getErrorCode(errorMsg).toLong()
        if (slave == null) {
            updatePreferredNodeErrorMsg(cusErrorMsg, cusErrorCode)
        } else {
            updateCandidateNodeErrorMsg(slave, cusErrorMsg, cusErrorCode)
        }
    }

    private fun updateCandidateNodeErrorMsg(slave: SlaveBean?, errorMsg: String, errorCode: Long) {
        slave?.cusErrorMsg = errorMsg
        slave?.cusErrorCode = errorCode
    }

    private fun updatePreferredNodeErrorMsg(errorMsg: String, errorCode: Long) {
        theAdRes?.cusErrorMsg = errorMsg
        theAdRes?.cusErrorCode = errorCode
    }

    /**
     * adNodeList holds cusAdType keys in show priority order; the first usable one is shown.
     */
    fun prepareShowAd(ctx: Context, adNodeList: ArrayList<String>) {
        printAdNodeList(adNodeList)
        showAdReally(ctx, adNodeList)
    }

    abstract fun showAdFinally(ctx: Context, adSdk: AbstractAd, cusAdType: String)
    /**
     * Each skipped node reports a no-show for its index. A failed cache on the final entry removes
     * the task, and an invalidated cache removes it at any index. If no entry succeeds, the loop
     * simply ends and nothing is shown.
     */
    private fun showAdReally(ctx: Context, adNodeList: ArrayList<String>) {
        for ((index, itCusAdType) in adNodeList.withIndex()) {
            if (TextUtils.isEmpty(itCusAdType)) {
                continue
            }
            val adTypeAlias = getCusAdTypeAlias(itCusAdType)
            if (!isSupportAdSource(itCusAdType)) {
                reportAdNoShow(index)
                printAd(theAdRes, "unsupported show cusAdType [" + adTypeAlias + "]")
                continue
            }
            // theAdRes.cusAdType is overwritten with the node being tried, so after this loop
            // cusAdType means the shown node rather than the last loaded one.
            theAdRes?.cusAdExt = ""
            theAdRes?.cusAdType = itCusAdType
            val adSdk = adInstanceMap[itCusAdType]
            val isCacheSuccess: Boolean = (adSdk?.isCacheSuccess) ?: false
            printAd(theAdRes, "hit [$adTypeAlias]")
            if (!isCacheSuccess) {
                printAd(theAdRes, "[$adTypeAlias] cacheStatus is failure")
                reportAdNoShow(index)
                if (index == adNodeList.size - 1) {
                    removeAdTask()
                }
                continue
            }
            // This checks the instance just hit. An invalidated cache removes the task at any
            // chain index.
            if (adSdk?.isInvalidated() == true) {
                printAd(theAdRes, "[$adTypeAlias] cacheStatus is invalidated")
                currentStatus = 96
                removeAdTask()
                reportAdNoShow(index)
                continue
            }
            printAd(theAdRes, "[" + adTypeAlias + "] cacheStatus is success")
            printAd(theAdRes, "start show [" + adTypeAlias + "]")
            // The page view is reported at most once per resource, guarded by isCusReportedPv, and
            // only when checkAdPvIfShowMode allows it.
            if (checkAdPvIfShowMode()) {
                val adRes = theAdRes
                if (adRes != null && !adRes.isCusReportedPv) {
                    AdReport.reportPageView(theAdRes)
                    theAdRes?.isCusReportedPv = true
                }
            }
            adSdk?.let { showAdFinally(ctx, it, itCusAdType) }
            return
        }
    }

    /**
     * Accepts the same key set that parseCusAdType can produce; anything else is reported as a
     * no-show.
     */
    private fun isSupportAdSource(cusAdType: String): Boolean {
        return when (cusAdType) {
            //@formatter:off
            "001_01",
            "001_02",
            "001_03",
            "001_04",
            "001_07",

            "002_01",
            "002_02",
            "002_03",
            "002_04",

            "004_02",
            "004_03",
            "004_04",

            "005_01",
            "005_03",
            "005_04",

            "009_07",

            "011_01",
            "011_03",

            "019_03",
            "019_04",

            "999_01",
            "999_02",
            "999_03",
            "999_04",
            "999_07" -> true
            //@formatter:on
            else -> false
        }
    }

    /**
     * Index 0 stands for the preferred node (slave null), and index i for slave i - 1. For
     * example, index 2 reports slaves[1], and an index beyond the slaves reports with a null
     * slave.
     */
    private fun reportAdNoShow(index: Int) {
        if (index == 0) {
            reportAdNoShow(null)
        } else {
            reportAdNoShow(theAdRes?.slaves?.getOrNull(index - 1))
        }
    }

    /**
     * Logs the chain as aliases joined by " - ", for example ["001_01", "002_04"] gives "adChain
     * is [alias1 - alias2]".
     */
    private fun printAdNodeList(adNodeList: ArrayList<String>) {
        val sbOfRecords = StringBuilder("adChain is [")
        adNodeList.forEachIndexed { i, adTypeName ->
            sbOfRecords.append(getCusAdTypeAlias(adTypeName))
            if (i + 1 != adNodeList.size) {
                sbOfRecords.append(" - ")
            }
        }
        sbOfRecords.append("]")
        printAd(theAdRes, "start show ad, $sbOfRecords")
    }

    fun reportAdNoShow(slave: SlaveBean?) {
        AdReport.reportNoShow(theAdRes, slave)
    }

    /**
     * Replaces the callback that handleLoadFailure notifies; passing null silences later
     * load-failure callbacks.
     */
    fun updateBizListener(advertListener: AdBizCallback?) {
        bizAdCallback = advertListener
    }
}
