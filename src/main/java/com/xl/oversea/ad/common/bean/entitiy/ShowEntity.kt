/*
 * Carries show inputs for an ad position: adResExt, a root container and a layout map.
 */
package com.xl.oversea.ad.common.bean.entitiy

import android.widget.FrameLayout

/**
 * @desc 展示
 */
data class ShowEntity(val adPosId: String) {
    var adResExt: String? = null
    var adRootContainerView: FrameLayout? = null
    var layoutResMap: HashMap<String, Int>? = null
}
