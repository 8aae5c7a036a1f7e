package app.clip.core.main.gambling.model;

/**
 * The card screens' balances and exchange rates from the last card list: the rupee and game-coin
 * (diamond) totals, and for each the rate n/d at which it turns into coins (exchange_rate_map
 * "2" rupees, "3" game coins).
 */
public class BalanceState {
    public float rupeeTotal;
    public long diamondTotal;
    public int rupeeRateNum;
    public int rupeeRateDen;
    public int diamondRateNum;
    public int diamondRateDen;
}
