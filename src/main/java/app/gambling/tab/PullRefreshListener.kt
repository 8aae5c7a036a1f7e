package app.gambling.tab

import com.brinelin.clipstatusvideo.ui.recyclerview.RefreshExRecyclerView

/**
 * Pulling past the last card asks the server again for the round's cards.
 */
class PullRefreshListener(private val fragment: GamblingFragment) :
    RefreshExRecyclerView.OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.refreshData()
    }
}
