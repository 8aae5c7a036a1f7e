package app.gambling.tab

import android.os.CountDownTimer
import android.widget.TextView
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

/**
 * The round's countdown on the lucky tab: each tick writes the time left as hours, minutes and
 * seconds (two digits each, e.g. 3725 s gives 01 02 05) and keeps the expiry banner current,
 * unless the "new cards" banner is up. When the round ends the list is reloaded for the next one.
 */
class CountDownTask(
    private val fragment: GamblingFragment,
    private val response: GamblingNetFetcher.CardListResponse,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        show(millisUntilFinished / 1000L)
    }

    override fun onFinish() {
        show(0L)
        if (!fragment.destroyed) {
            fragment.refreshData()
        }
    }

    private fun show(seconds: Long) {
        if (fragment.destroyed) {
            return
        }
        setTwoDigits(fragment.expireHourText, seconds / 3600L)
        setTwoDigits(fragment.expireMinText, seconds % 3600L / 60L)
        setTwoDigits(fragment.expireSecText, seconds % 60L)
        if (fragment.refreshIcon?.visibility != android.view.View.VISIBLE) {
            fragment.updateExpireBanner()
        }
    }

    private fun setTwoDigits(view: TextView?, value: Long) {
        view?.text = String.format("%02d", value)
    }
}
