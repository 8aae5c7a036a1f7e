package app.gambling.tab

import android.view.View
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity

/**
 * The round's countdown on the card screen: shows the banner telling when the cards left expire
 * (nothing when every card is done).
 */
class ExpireClickListener(private val activity: GamblingImmersiveActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setNotificationNoCard()
    }
}
