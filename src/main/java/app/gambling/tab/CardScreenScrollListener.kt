package app.gambling.tab

import androidx.recyclerview.widget.RecyclerView
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * The card list's scrolling: a moving list stops the playing card; when it settles, the card
 * shown becomes current and the first fully shown card starts playing.
 */
class CardScreenScrollListener(private val activity: GamblingImmersiveActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.updateCurrentItem()
            activity.resumeAnimation()
        } else if (activity.playing) {
            activity.playing = false
            activity.stopAnimation()
        }
    }
}
