package app.gambling.tab

import app.gambling.tab.data.AppConfig
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * Runs on the UI thread with a balance the presenter fetched: stores it, so the next start shows
 * it, and shows it on the card screen.
 */
class BalanceTask(
    private val activity: GamblingImmersiveActivity,
    private val coins: Long,
    private val rupees: Float
) : Runnable {
    override fun run() {
        activity.mRate.coin = coins
        activity.mRate.rupee = rupees
        AppConfig.getInstance().saveCoins(coins)
        AppConfig.getInstance().saveRupees(rupees)
        activity.showBalance(coins, rupees)
    }
}
