package app.gambling.tab

import common.util.CountDownTimerHelper
import com.xl.oversea.ad.common.util.WeakHandler

/**
 * The lucky tab's one-second tick while a card plays: every PULSE_SECONDS seconds the playing
 * card pulses once; the tick stops as soon as nothing plays.
 */
class PlayTimer(
    private val fragment: GamblingFragment,
    handler: WeakHandler.ExecHandler<GamblingFragment>
) : CountDownTimerHelper(handler) {

    override fun onTimer() {
        if (!fragment.playing || fragment.playingView == null) {
            stop()
            return
        }
        fragment.playTicks++
        if (fragment.playTicks % PULSE_SECONDS == 0) {
            fragment.startScaleAnimation(fragment.playingView)
        }
    }

    companion object {
        const val PULSE_SECONDS = 3
    }
}
