package app.gambling.tab

import android.view.View
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.widget.CoinExchangeDialog

/**
 * The rupee balance on the card screen: opens the exchange of the whole rupee balance.
 */
class RupeeClickListener(private val activity: GamblingImmersiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.coinExchangeDialog = CoinExchangeDialog.create(
            activity, CoinExchangeDialog.TYPE_RUPEE, activity.mFrom ?: "", -1,
            activity.mRate.rate, FetchCallback(activity)
        )
    }
}
