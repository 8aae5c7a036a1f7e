/*
 * Connects RoundCountDown to the card screen. Each tick fills the activity's hour, minute and
 * second views and shows the no-card banner, and the round's end calls refresh. Nothing is written
 * once the activity is finishing or destroyed.
 */
package app.gambling.tab

import android.view.View
import android.widget.TextView
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

/** The round's countdown on the card screen (RoundCountDown). */
class ExpireCountDown(
    private val activity: GamblingImmersiveActivity,
    private val response: GamblingNetFetcher.CardListResponse,
    millisInFuture: Long,
    countDownInterval: Long
) : RoundCountDown(millisInFuture, countDownInterval) {

    override val alive: Boolean
        get() = !activity.isFinishing && !activity.isDestroyed

    override fun digitViews(): Array<TextView?> =
        arrayOf(activity.mTvExpireHour, activity.mTvExpireMin, activity.mTvExpireSec)

    override fun updateBanner() {
        // refresh_icon is looked up on every tick. If the layout has no such view, the banner is
        // still updated.
        val newCardIcon = activity.findViewById<View>(R.id.refresh_icon)
        if (newCardIcon == null || newCardIcon.visibility != View.VISIBLE) {
            activity.setNotificationNoCard()
        }
    }

    override fun reload() {
        activity.refresh()
    }
}
