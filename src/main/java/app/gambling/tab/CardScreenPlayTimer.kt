package app.gambling.tab

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.xl.oversea.ad.common.util.WeakHandler
import common.util.CountDownTimerHelper

/**
 * The card screen's one-second tick while a card plays: every PULSE_SECONDS seconds the playing
 * card pulses once; the tick stops as soon as nothing plays.
 */
class CardScreenPlayTimer(
    private val activity: GamblingImmersiveActivity,
    handler: WeakHandler.ExecHandler<GamblingImmersiveActivity>
) :
    CountDownTimerHelper(handler) {

    override fun onTimer() {
        if (!activity.playing || activity.playingView == null) {
            stop()
            return
        }
        activity.elapsed++
        if (activity.elapsed % PULSE_SECONDS == 0) {
            activity.playScaleAnimation(activity.playingView)
        }
    }

    companion object {
        const val PULSE_SECONDS = 3
    }
}
