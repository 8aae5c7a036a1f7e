package app.gambling.tab

import app.gambling.tab.adapter.CardAdapter
import com.brinelin.clipstatusvideo.resource.module.PostResource

/**
 * A tapped card whose round was already announced: the lucky tab reloads its cards.
 */
class RefreshListener(private val fragment: GamblingFragment) : CardAdapter.OnCardRefreshListener {
    override fun onCardRefresh(resource: PostResource) {
        fragment.refreshData()
    }
}
