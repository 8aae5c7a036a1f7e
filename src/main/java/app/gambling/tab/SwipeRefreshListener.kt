package app.gambling.tab

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * Pull-to-refresh on the card screen reloads the card list.
 */
class SwipeRefreshListener(private val activity: GamblingImmersiveActivity) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.refresh()
    }
}
