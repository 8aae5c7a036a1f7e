package app.gambling.tab

import app.adsdk.config.AdPosId
import app.gambling.tab.adapter.CardAdapter
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingCardUnlockFetcher
import com.brinelin.clipstatusvideo.main.gambling.widget.ContinueDialog
import com.brinelin.clipstatusvideo.main.gambling.widget.ExpireDialog
import com.brinelin.clipstatusvideo.resource.module.PostResource
import core.clip.status.ad.manager.CacheAdManager

/**
 * A tap on a card of the lucky tab: a locked card is unlocked with coins; a card in its silent
 * span (no entry until its results are announced) says so (ExpireDialog); any other card offers
 * the continue dialog (a reward video, then the card screen and the card's page), the position's
 * reward video starting to load meanwhile.
 */
class CardClickListener(private val fragment: GamblingFragment) : CardAdapter.OnItemClickListener {
    override fun onItemClick(resource: PostResource, position: Int) {
        val card = resource.gamblingCard ?: return
        val activity = fragment.activity ?: return
        val from = fragment.tabName ?: ""
        if (card.locked) {
            GamblingCardUnlockFetcher(from).unlock(card.id, ItemClickListener.UNLOCK_BY_COINS, ItemClickListener.UNLOCK_COINS)
            return
        }
        if (CardAdapter.isSilent(resource, System.currentTimeMillis() / 1000L)) {
            ExpireDialog(activity, from, card).show()
            return
        }
        CacheAdManager.getInstance().loadCacheAd(AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT)
        ContinueDialog(activity, from, card).show()
    }
}
