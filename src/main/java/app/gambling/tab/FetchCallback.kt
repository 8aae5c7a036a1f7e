package app.gambling.tab

import android.text.TextUtils
import app.gambling.tab.data.AppConfig
import app.widget.toast.ToastUtils
import base.lib.app.common.toast.ToastHelper
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog
import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog

/**
 * The card screen's answer to an exchange: a done exchange shows the coins gained and reloads the
 * balances; a refused one is told with the server's reason.
 */
class FetchCallback(private val activity: GamblingImmersiveActivity) :
    GamblingNetFetcher.ExchangeListener {
    override fun onExchangeResult(message: String?, rupee: Int, coin: Int, type: Int) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val from = activity.mFrom ?: ""
        if (type == CoinExchangeDialog.TYPE_FAIL) {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showNetworkError(activity)
            } else {
                ToastHelper.show(activity, message!!, 0)
            }
            return
        }
        ExchangeSuccessDialog.showExchangeSuccess(
            activity, coin, from, AppConfig.getInstance().round, CoinExchangeDialog.typeName(type)
        )
        activity.mPresenter.requestBalance()
    }
}
