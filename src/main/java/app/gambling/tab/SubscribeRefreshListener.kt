package app.gambling.tab

import android.view.View

/**
 * The retry button of the lucky tab's error view: shows the spinner and loads the cards again
 * (offline, refreshData only says so).
 */
class SubscribeRefreshListener(private val fragment: GamblingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.mLoadingView.visibility = View.VISIBLE
        fragment.refreshData()
    }
}
