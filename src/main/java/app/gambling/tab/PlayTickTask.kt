package app.gambling.tab

/**
 * Starts the first fully shown card playing, unless the tab was destroyed meanwhile.
 */
class PlayTickTask(private val fragment: GamblingFragment) : Runnable {
    override fun run() {
        if (!fragment.destroyed) {
            fragment.startPlayingVisibleItem()
        }
    }
}
