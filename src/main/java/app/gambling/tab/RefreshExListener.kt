package app.gambling.tab

import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView

/**
 * Pulling past the last card asks the server again for the round's cards.
 */
class RefreshExListener(private val activity: GamblingImmersiveActivity) :
    RefreshExRecyclerView.OnLoadMoreListener {
    override fun onLoadMore() {
        activity.refresh()
    }
}
