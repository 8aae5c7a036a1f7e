package app.gambling.tab

import android.view.View
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog

/**
 * The coin balance on the lucky tab: opens the exchange of the whole coin (diamond) balance.
 */
class TabCoinClickListener(private val fragment: GamblingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.context ?: return
        fragment.coinExchangeDialog = CoinExchangeDialog.create(
            context, CoinExchangeDialog.TYPE_DIAMOND, fragment.tabName ?: "", -1,
            fragment.balanceState.rate, fragment.fetchCallback
        )
    }
}
