package app.gambling.tab

import android.app.Activity
import android.content.Context
import app.gambling.tab.data.AppConfig
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

/**
 * Runs once, a few seconds after the lucky tab became visible: reads the balances again (cards
 * opened meanwhile may have changed them) and stores them, so the tab and the card page show them.
 * Nothing runs when the tab's activity is already finishing.
 */
class DelayedStartTask(private val context: Context) : Runnable {
    override fun run() {
        if (context is Activity && context.isFinishing) {
            return
        }
        GamblingNetFetcher("DelayedStartTask").fetchBalance(object : GamblingNetFetcher.BalanceListener {
            override fun onBalance(coins: Long, rupees: Float) {
                AppConfig.getInstance().saveCoins(coins)
                AppConfig.getInstance().saveRupees(rupees)
            }
        })
    }
}
