package app.gambling.tab

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

/**
 * The round's countdown on the card screen: each tick writes the time left as hours, minutes and
 * seconds (two digits each, e.g. 3725 s gives 01 02 05) and keeps the expiry banner current,
 * unless the "new cards" banner is up. When the round ends the list is reloaded for the next one.
 */
class ExpireCountDown(
    private val activity: GamblingImmersiveActivity,
    private val response: GamblingNetFetcher.CardListResponse,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        show(millisUntilFinished / 1000L)
    }

    override fun onFinish() {
        show(0L)
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.refresh()
        }
    }

    private fun show(seconds: Long) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        setTwoDigits(activity.mTvExpireHour, seconds / 3600L)
        setTwoDigits(activity.mTvExpireMin, seconds % 3600L / 60L)
        setTwoDigits(activity.mTvExpireSec, seconds % 60L)
        val newCardIcon = activity.findViewById<View>(R.id.refresh_icon)
        if (newCardIcon == null || newCardIcon.visibility != View.VISIBLE) {
            activity.setNotificationNoCard()
        }
    }

    private fun setTwoDigits(view: TextView?, value: Long) {
        view?.text = String.format("%02d", value)
    }
}
