package com.xl.oversea.ad.common.callback.internal

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean

interface OpenBrowserListener {
    /**
     * Like AdBizCallback.openBrowser, either argument may be null.
     */
    fun openBrowser(
        adRes: AdvertResource?,
        slaveBean: SlaveBean?
    )

}
