package app.gambling.tab

import android.view.View

/**
 * The banner over the card list: hides itself, goes back to the first card and reloads the list.
 */
class TabRefreshClickListener(private val fragment: GamblingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.visibility = View.GONE
        fragment.mRecyclerView.scrollToPosition(0)
        fragment.refreshData()
    }
}
