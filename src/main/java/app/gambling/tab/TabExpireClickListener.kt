package app.gambling.tab

import android.view.View

/**
 * The round's countdown on the lucky tab: shows the banner telling when the cards left expire
 * (nothing when every card is done).
 */
class TabExpireClickListener(private val fragment: GamblingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.updateExpireBanner()
    }
}
