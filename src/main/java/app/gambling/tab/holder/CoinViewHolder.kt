/*
 * Binds one card resource into the row's cover, prize and lock views, setting each view on every
 * bind so a recycled row keeps nothing from its previous card.
 */
package app.gambling.tab.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.resource.module.PostResource
import com.bumptech.glide.Glide

/**
 * A scratch or cash card: its cover, its top prize and whether it must be unlocked first.
 */
class CoinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.card_cover)
    private val prize: TextView = itemView.findViewById(R.id.card_prize)
    private val lock: ImageView = itemView.findViewById(R.id.card_lock)

    fun bind(resource: PostResource) {
        val card = resource.gamblingCard
        Glide.with(cover).load(card?.backgroundUrl).into(cover)
        // A missing card or prize gives 0 and hides the prize, while a prize of 5 shows "5".
        val bonus = card?.bonus ?: 0
        prize.visibility = if (bonus > 0) View.VISIBLE else View.GONE
        prize.text = bonus.toString()
        lock.visibility = if (card?.locked == true) View.VISIBLE else View.GONE
    }
}
