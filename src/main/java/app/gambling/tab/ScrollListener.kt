package app.gambling.tab

import androidx.recyclerview.widget.RecyclerView

/**
 * The lucky tab's card list scrolling: a moving list stops the playing card; when it settles, the
 * card shown becomes current and the first fully shown card starts playing.
 */
class ScrollListener(private val fragment: GamblingFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.updateLastVisibleItem()
            fragment.startPlayingVisibleItem()
        } else if (fragment.playing) {
            fragment.playing = false
            fragment.stopPlayback()
        }
    }
}
