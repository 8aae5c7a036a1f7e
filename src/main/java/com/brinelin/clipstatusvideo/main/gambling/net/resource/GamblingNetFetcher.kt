/*
 * Drives the card endpoints of the coin task service. fetchCards, exchange and fetchBalance each
 * queue a task on the shared TaskExecutor, and each task is given this fetcher and the caller's
 * listener, so the request runs off the caller's thread. CardListResponse.parse turns a list reply
 * into totals, exchange rates and parsed PostResource cards. countNewCards compares a fresh card
 * list with a kept baseline and reports how many cards are new. The three nested interfaces are
 * the callback shapes those tasks receive.
 */
package com.brinelin.clipstatusvideo.main.gambling.net.resource

import android.text.TextUtils
import app.base.common.util.thread.TaskExecutor
import app.clip.core.main.gambling.model.BalanceState
import app.clip.core.main.gambling.net.task.ExchangeCardTask
import app.clip.core.main.gambling.net.task.FetchBalanceTask
import app.clip.core.main.gambling.net.task.FetchCardListTask
import com.brinelin.clipstatusvideo.resource.module.PostResource
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher
import org.json.JSONObject

class GamblingNetFetcher(tag: String) : UiBaseNetDataFetcher(tag, true) {
    private val tag3 = "GamblingNetFetcher"

    val listPath = "/coin_task/v1/app/45/card/list"

    val exchangePath = "/coin_task/v1/app/45/card/exchange"

    val balancePath = "/coin_task/v1/app/45/card/balance"

    var cards: java.util.ArrayList<PostResource> = java.util.ArrayList()


    fun fetchCards(listener: CardsListener?) {
        TaskExecutor.EXECUTOR.execute(FetchCardListTask(this, listener))
    }

    fun exchange(amount: Long, type: Int, listener: ExchangeListener) {
        TaskExecutor.EXECUTOR.execute(ExchangeCardTask(this, amount, type, listener))
    }

    fun fetchBalance(listener: BalanceListener) {
        TaskExecutor.EXECUTOR.execute(FetchBalanceTask(this, listener))
    }


    /**
     * Returns how many entries in newCards have no old card with the same id, round and type. In
     * every case it ends with oldCards holding the contents of newCards, so the caller's list
     * becomes the baseline for the next call. Example: old [A, B] and new [A, B, C] gives 3 - 2 =
     * 1.
     */
    fun countNewCards(newCards: java.util.ArrayList<PostResource>, oldCards: java.util.ArrayList<PostResource>): Int {
        // An empty baseline leaves nothing to compare against. The list is seeded and -1 is
        // returned, which differs from 0, the result when every new card matched an old one.
        if (oldCards.size == 0) {
            oldCards.clear()
            oldCards.addAll(newCards)
            return -1
        }
        var count = 0
        for (o1 in newCards) {
            for (o2 in oldCards) {
                // A new card is counted at most once, however many old entries match it: 3 new
                // cards, one of which matches two old entries, gives 3 - 1 = 2.
                if (o2 != null && (o1.getGamblingCard().id == o2.getGamblingCard().id && o1.getGamblingCard().round == o2.getGamblingCard().round && o1.getGamblingCard().type == o2.getGamblingCard().type)) {
                    count++
                    break
                }
            }
        }
        oldCards.clear()
        oldCards.addAll(newCards)
        // The result cannot go below 0, because each new card adds at most one to count. Duplicate
        // new cards that have no match each count as new.
        return newCards.size - count
    }

    /**
     * Holds one parsed list reply. Every field keeps its default unless parse finds the matching
     * key.
     */
    class CardListResponse {
        /**
         * Set by parse through optString, which gives an empty string rather than null for a
         * missing key. Reading it on an instance that parse never filled throws, because the
         * property is lateinit.
         */
        lateinit var msg: String
        var round = 0
        var cashRound = 0
        var expireAfter: Long = 0L
        var diamondTotal: Long = 0L
        var rupeeTotal = 0f
        var scratchedCount = 0
        var notified = false
        var unscratchedCount = 0
        var exchangeRate: BalanceState = BalanceState()
        var cards: java.util.ArrayList<PostResource> = java.util.ArrayList()
        /**
         * True only for the exact text "success". An empty msg short-circuits to false.
         */
        fun isSuccess(): Boolean = if (!TextUtils.isEmpty(msg)) {
            "success" == msg
        } else false

        /** The server's msg, as the screens report it. */
        val message: String
            get() = msg

        /** The card list comes whole, not in pages: a successful list is complete. */
        val ok: Boolean
            get() = isSuccess()

        companion object {
            // Reads the top-level msg, then the data object if one is present. A reply without
            // data yields only msg, with every count and total left at its default.
            fun parse(json: JSONObject): CardListResponse {
                val response = CardListResponse()
                response.msg = json.optString("msg")
                json.optInt("ret")
                val data = json.optJSONObject("data")
                if (data != null) {
                    response.round = data.optInt("round")
                    response.cashRound = data.optInt("cash_round")
                    response.expireAfter = data.optLong("expire_after")
                    response.diamondTotal = data.optLong("diamond_total")
                    // optDouble without a fallback yields NaN when rupee_total is missing or not a
                    // number, so rupeeTotal is NaN in that case rather than 0.
                    response.rupeeTotal = data.optDouble("rupee_total").toFloat()
                    // The map is keyed by type as a string: "2" holds the rupee rate and "3" the
                    // diamond rate, matching CoinExchangeDialog.TYPE_RUPEE and TYPE_DIAMOND. Each
                    // entry holds a numerator n and a denominator d. The totals are copied into
                    // exchangeRate only when this map exists.
                    val exchangeMap = data.optJSONObject("exchange_rate_map")
                    if (exchangeMap != null) {
                        response.exchangeRate.rupeeTotal = response.rupeeTotal
                        response.exchangeRate.diamondTotal = response.diamondTotal
                        val rupee = exchangeMap.optJSONObject("2")
                        val diamond = exchangeMap.optJSONObject("3")
                        if (rupee != null) {
                            response.exchangeRate.rupeeRateNum = rupee.optInt("n")
                            response.exchangeRate.rupeeRateDen = rupee.optInt("d")
                        }
                        if (diamond != null) {
                            response.exchangeRate.diamondRateNum = diamond.optInt("n")
                            response.exchangeRate.diamondRateDen = diamond.optInt("d")
                        }
                    }
                    val total = data.optInt("scratch_card_total")
                    val totalLog = "接口返回总刮刮卡总数量$total"
                    val cards = data.optJSONArray("cards")
                    if (cards != null) {
                        val len = cards.length()
                        var unscratched = 0
                        for (i in 0 until len) {
                            val cardJson = cards.optJSONObject(i)
                            if (cardJson != null) {
                                // The !! throws a NullPointerException if parseGamblingCard
                                // returns null, and that aborts the whole parse.
                                val card = PostResource.parseGamblingCard(cardJson, response.round, response.cashRound)!!
                                // Only entries whose resourceType is "card" count as unscratched.
                                // Every other entry is still added to cards.
                                if (TextUtils.equals("card", card.resourceType)) {
                                    unscratched++
                                }
                                response.cards.add(card)
                            }
                        }
                        val unscratchedLog = "接口返回刮刮卡未刮数量$unscratched"
                        response.unscratchedCount = unscratched
                        // Scratched is the server's total minus the unscratched count found here,
                        // clamped at 0. A total of 5 with 3 unscratched gives 2, and a total of 2
                        // with 3 unscratched gives 0. Both counts stay 0 when the cards array is
                        // absent.
                        response.scratchedCount = total - unscratched
                        if (response.scratchedCount < 0) {
                            response.scratchedCount = 0
                        }
                    }
                }
                return response
            }
        }
    }

    /**
     * CoinExchangeDialog passes its ExchangeListener to exchange, which forwards it to
     * ExchangeCardTask.
     */
    interface ExchangeListener {
        fun onExchangeResult(message: String?, rupee: Int, coin: Int, type: Int)
    }

    interface CardsListener {
        fun onCards(response: CardListResponse?)
    }

    interface BalanceListener {
        fun onBalance(coins: Long, rupees: Float)
    }
}
