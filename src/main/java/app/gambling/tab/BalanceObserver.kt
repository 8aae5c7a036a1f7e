package app.gambling.tab

import app.gambling.tab.data.AppConfig

/**
 * Runs on the UI thread with balances the presenter fetched: keeps and stores them, so the next
 * start shows them, and shows them on the lucky tab.
 */
class BalanceObserver(
    private val fragment: GamblingFragment,
    private val coins: Long,
    private val rupees: Float
) : Runnable {
    override fun run() {
        fragment.balanceState.coin = coins
        fragment.balanceState.rupee = rupees
        AppConfig.getInstance().saveCoins(coins)
        AppConfig.getInstance().saveRupees(rupees)
        if (!fragment.destroyed) {
            fragment.refreshBalanceLabels()
        }
    }
}
