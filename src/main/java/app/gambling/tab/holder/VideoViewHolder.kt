/*
 * Binds one card resource into the row's cover and lock views, setting both on every bind so a
 * recycled row shows nothing of its previous card.
 */
package app.gambling.tab.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.resource.module.PostResource
import com.bumptech.glide.Glide

/**
 * A lotto or wheel card: its cover, and whether it must be unlocked first.
 */
class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.card_cover)
    private val lock: ImageView = itemView.findViewById(R.id.card_lock)

    fun bind(resource: PostResource) {
        val card = resource.gamblingCard
        Glide.with(cover).load(card?.backgroundUrl).into(cover)
        // Only locked == true shows the lock, so a missing card or null flag hides it.
        lock.visibility = if (card?.locked == true) View.VISIBLE else View.GONE
    }
}
