package app.gambling.tab

import android.view.View
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog

/**
 * The coin balance on the card screen: opens the exchange of the whole coin (diamond) balance.
 */
class CoinClickListener(private val activity: GamblingImmersiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.coinExchangeDialog = CoinExchangeDialog.create(
            activity, CoinExchangeDialog.TYPE_DIAMOND, activity.mFrom ?: "", -1,
            activity.mRate.rate, FetchCallback(activity)
        )
    }
}
