/*
 * A single preference config whose storage is a CoinStorage named by spKey, attached once in init.
 */
package app.video.reward

import app.clip.core.config.prefs.BaseSpConfig
import app.base.AppContext
import app.common.base.data.storage.CoinStorage

/**
 * 视频是否可拖动的存储配置
 */
class VideoDragConfig private constructor() : BaseSpConfig() {

    /**
     * Read only in init, so changing it later does not switch the storage.
     */
    var spKey = "sp_video_dragable"

    init {
        setStorage(CoinStorage(AppContext.getContext(), spKey))
    }

    companion object {

        @JvmStatic val instance: VideoDragConfig = InstanceHolder.instance
    }

    /**
     * JVM class initialization runs once, so only one VideoDragConfig is ever built.
     */
    private object InstanceHolder {

        val instance = VideoDragConfig()
    }

}
