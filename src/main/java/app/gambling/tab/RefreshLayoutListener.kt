package app.gambling.tab

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh on the lucky tab reloads the card list.
 */
class RefreshLayoutListener(private val fragment: GamblingFragment) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshData()
    }
}
