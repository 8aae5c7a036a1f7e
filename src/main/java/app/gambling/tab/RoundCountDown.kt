package app.gambling.tab

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The round's countdown, shared by the lucky tab and the card screen: each tick writes the time
 * left as hours, minutes and seconds (two digits each, e.g. 3725 s gives 01 02 05) and keeps the
 * expiry banner current; when the round ends the list is reloaded for the next one.
 */
abstract class RoundCountDown(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    /** False once the screen is gone: nothing is written or reloaded then. */
    protected abstract val alive: Boolean

    /** The hour, minute and second views. */
    protected abstract fun digitViews(): Array<TextView?>

    /** Keeps the expiry banner current, unless the "new cards" banner is up. */
    protected abstract fun updateBanner()

    protected abstract fun reload()

    override fun onTick(millisUntilFinished: Long) {
        show(millisUntilFinished / 1000L)
    }

    override fun onFinish() {
        show(0L)
        if (alive) {
            reload()
        }
    }

    private fun show(seconds: Long) {
        if (!alive) {
            return
        }
        val values = longArrayOf(seconds / 3600L, seconds % 3600L / 60L, seconds % 60L)
        digitViews().forEachIndexed { i, view -> view?.text = String.format("%02d", values[i]) }
        updateBanner()
    }
}
