package com.brinelin.clipstatusvideo.main.gambling.mvp

import app.gambling.tab.contract.GamblingView
import app.gambling.tab.helper.GamblingCardService
import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher
import com.brinelin.clipstatusvideo.resource.module.PostResource

/**
 * Loads the cards and balances of a card screen through GamblingNetFetcher and hands them to the
 * view (the fetcher answers on the UI thread). The last list is kept, so each new list tells how many cards it adds.
 */
class GamblingPresenter(private val view: GamblingView, private val from: String) {
    private val fetcher = GamblingNetFetcher("GamblingPresenter")
    private val lastCards = ArrayList<PostResource>()

    /** fetchType: 1 the screen's first load, 2 a refresh (the user's, or the round's end). */
    fun loadData(fetchType: Int) {
        fetcher.fetchCards(object : GamblingNetFetcher.CardsListener {
            override fun onCards(response: GamblingNetFetcher.CardListResponse?) {
                val cards = response?.cards
                var newCount = -1
                if (cards != null && response.isSuccess()) {
                    newCount = fetcher.countNewCards(ArrayList(cards), lastCards)
                    GamblingCardService.getInstance().publishNewCards(newCount)
                }
                // The first load has nothing to compare with and shows no count.
                val shown = if (fetchType == 1) -1 else newCount
                view.setAdapterList(response, cards, shown, fetchType)
            }
        })
    }

    fun refresh() {
        loadData(2)
    }

    fun requestBalance() {
        fetcher.fetchBalance(object : GamblingNetFetcher.BalanceListener {
            override fun onBalance(coins: Long, rupees: Float) {
                view.loadBalance(from, coins, rupees)
            }
        })
    }
}
