package app.gambling.tab

import app.clip.core.config.AppConfig
import app.gambling.tab.adapter.CardAdapter
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingCardUnlockFetcher
import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog
import com.brinelin.clipstatusvideo.resource.module.PostResource
import core.clip.status.web.WebPageLauncher

/**
 * A tap on a card of the card screen: a locked card is unlocked with coins (the card pages reload
 * when the server agrees); a card in its silent span says so (ExpireDialog); an open card opens its page (the configured card page with the card,
 * its round and where the screen was opened from), when one is configured.
 */
class ItemClickListener(private val activity: GamblingImmersiveActivity) :
    CardAdapter.OnItemClickListener {
    override fun onItemClick(resource: PostResource, position: Int) {
        val card = resource.gamblingCard ?: return
        if (card.locked) {
            GamblingCardUnlockFetcher("GamblingImmersiveActivity").unlock(card.id, UNLOCK_BY_COINS, UNLOCK_COINS)
            return
        }
        if (CardAdapter.isSilent(resource, System.currentTimeMillis() / 1000L)) {
            ExpireDialog(activity, activity.mFrom ?: "", card).show()
            return
        }
        val cardUrl = AppConfig.getInstance().gamblingConfig.cardUrl
        if (cardUrl.isNullOrEmpty()) {
            return
        }
        val from = activity.mFrom ?: ""
        WebPageLauncher.launch(
            activity,
            cardUrl + "&card_id=" + card.id + "&round=" + card.round + "&from=" + from,
            "",
            from
        )
    }

    companion object {
        /** Unlock type 1 pays coins; the server takes UNLOCK_COINS from the balance. */
        const val UNLOCK_BY_COINS = 1
        const val UNLOCK_COINS = 10
    }
}
