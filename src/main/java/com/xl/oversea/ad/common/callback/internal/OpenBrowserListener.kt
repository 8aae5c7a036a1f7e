package com.xl.oversea.ad.common.callback.internal

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean

interface OpenBrowserListener {
    /**
     * Unlike AdBizCallback.openBrowser, both arguments must be non-null.
     */
    fun openBrowser(
        adRes: AdvertResource,
        slaveBean: SlaveBean
    )

}
