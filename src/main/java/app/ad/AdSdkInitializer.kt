package app.ad

import android.content.Context
import app.adsdk.config.AdPosId
import com.xl.oversea.ad.common.bean.entitiy.InitEntity
import com.xl.oversea.ad.common.constant.AdPvModeEnum
import com.xl.oversea.ad.common.constant.AdShowMode
import com.xl.oversea.ad.fb.FbAdInit
import com.xl.oversea.ad.middleware.OkSdk
import com.xl.oversea.ad.mtg.reward.MtgAdInit

/**
 * Configures the ad middleware for the app's positions and starts the ad SDKs; the app calls it
 * once at start.
 */
object AdSdkInitializer {

    /** The report name the ad events are filed under. */
    const val REPORT_EVENT_NAME = "videoClip_advertise"

    /** The app's Mintegral account (the stand-in SDK accepts any). */
    private const val MTG_APP_ID = "clip-status-app"
    private const val MTG_APP_KEY = "clip-status-key"

    /** Positions shown full screen (reward videos); every other position renders into a container. */
    private val DIRECT_POSITIONS = setOf(
        AdPosId.VIDEO_PAGE, AdPosId.VTASK_PAGE, AdPosId.VTASK_MAGIC_PLUGIN, AdPosId.ENJOY_STATUS,
        AdPosId.GAMBLING_SCRATCH_CARD_UNLOCK, AdPosId.GAMBLING_SCRATCH_CARD_DOUBLE,
        AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT, AdPosId.GAMBLING_LOTTO_CARD_REWARD,
        AdPosId.GAMBLING_WHEEL_PRIZE_REWARD, AdPosId.RALDADOR_BIG_TURNTABLE_REWARD,
        AdPosId.RALDADOR_TASK_REWARD
    )

    @JvmStatic
    fun init(context: Context): OkSdk {
        val adPosMap = HashMap<String, String>()
        for (adPosId in AdPosId.values()) {
            adPosMap[adPosId.posId] = if (adPosId in DIRECT_POSITIONS) AdShowMode.DIRECT else AdShowMode.RENDER
        }
        val okSdk = OkSdk.Builder()
            .setReportEventName(REPORT_EVENT_NAME)
            .setAdPosMap(adPosMap)
            .setAdPvMode(AdPvModeEnum.CONFIG_MODE)
            .build()
        FbAdInit().init(context)
        val mtgEntity = InitEntity()
        mtgEntity.appId = MTG_APP_ID
        mtgEntity.appKey = MTG_APP_KEY
        MtgAdInit().init(context, mtgEntity, null)
        return okSdk
    }
}
