package app.gambling.tab

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * Runs once, a few seconds after the card screen opened: reloads the balances, which the cards
 * opened in the meantime may have changed.
 */
class DelayedTask(private val activity: GamblingImmersiveActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.mPresenter.requestBalance()
    }
}
