package app.gambling.tab

import android.text.TextUtils
import app.gambling.tab.data.AppConfig
import app.widget.toast.ToastUtils
import base.lib.app.common.toast.ToastHelper
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog
import com.brinelin.clipstatusvideo.main.gambling.widget.ExchangeSuccessDialog

/**
 * The lucky tab's answer to an exchange: a refused one is told with the server's reason (a
 * network error without one); a done one shows the coins gained and reloads the balances.
 */
class ExchangeFinishListener(private val fragment: GamblingFragment) :
    GamblingNetFetcher.ExchangeListener {
    override fun onExchangeResult(message: String?, rupee: Int, coin: Int, type: Int) {
        val context = fragment.context
        if (fragment.destroyed || context == null) {
            return
        }
        if (type == CoinExchangeDialog.TYPE_FAIL) {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showNetworkError(context)
            } else {
                ToastHelper.show(context, message!!, 0)
            }
            return
        }
        ExchangeSuccessDialog.showExchangeSuccess(
            context, coin, fragment.tabName ?: "", AppConfig.getInstance().round,
            CoinExchangeDialog.typeName(type)
        )
        fragment.presenter?.requestBalance()
    }
}
