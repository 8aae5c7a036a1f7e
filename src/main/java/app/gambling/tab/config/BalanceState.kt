package app.gambling.tab.config

/**
 * The card screen's balances as last read from a card list: the coin (diamond) and rupee totals,
 * with the exchange rates they came with, which the exchange dialogs convert at.
 */
class BalanceState {
    var coin: Long = 0L
    var rupee: Float = 0f
    var rate: app.clip.core.main.gambling.model.BalanceState =
        app.clip.core.main.gambling.model.BalanceState()

    /**
     * Takes the totals and rates of a card list. A rupee total the server left out is NaN there
     * and counts as 0 here.
     */
    fun update(rate: app.clip.core.main.gambling.model.BalanceState) {
        this.rate = rate
        coin = rate.diamondTotal
        rupee = if (rate.rupeeTotal.isNaN()) 0f else rate.rupeeTotal
    }
}
