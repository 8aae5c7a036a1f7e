/*
 * Connects RoundCountDown to the lucky tab. Each tick writes the fragment's hour, minute and
 * second views and may update its banner, and the round's end calls refreshData. Nothing runs once
 * the fragment is destroyed.
 */
package app.gambling.tab

import android.view.View
import android.widget.TextView
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher

/** The round's countdown on the lucky tab (RoundCountDown). */
class CountDownTask(
    private val fragment: GamblingFragment,
    private val response: GamblingNetFetcher.CardListResponse,
    millisInFuture: Long,
    countDownInterval: Long
) : RoundCountDown(millisInFuture, countDownInterval) {

    override val alive: Boolean
        get() = !fragment.destroyed

    override fun digitViews(): Array<TextView?> =
        arrayOf(fragment.expireHourText, fragment.expireMinText, fragment.expireSecText)

    override fun updateBanner() {
        // A null refreshIcon counts as not visible, so the expiry banner still updates.
        if (fragment.refreshIcon?.visibility != View.VISIBLE) {
            fragment.updateExpireBanner()
        }
    }

    override fun reload() {
        fragment.refreshData()
    }
}
