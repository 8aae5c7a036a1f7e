package app.gambling.tab

import android.view.View
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * The banner over the card list: hides itself, goes back to the first card and reloads the list.
 */
class RefreshClickListener(private val activity: GamblingImmersiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        v?.visibility = View.GONE
        activity.mRecyclerView.scrollToPosition(0)
        activity.refresh()
    }
}
