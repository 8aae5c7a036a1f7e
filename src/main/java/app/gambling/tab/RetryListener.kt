package app.gambling.tab

import android.view.View
import app.network.NetworkUtils
import app.widget.toast.ToastUtils
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * The retry button of the card screen's error view: offline it only says so; otherwise it shows
 * the spinner and loads the list again as on opening.
 */
class RetryListener(private val activity: GamblingImmersiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNoNetwork(activity)
            return
        }
        activity.mLoadingView.visibility = View.VISIBLE
        activity.initData()
    }
}
