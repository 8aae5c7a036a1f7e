package shared.clip.app.detail.ui;

/**
 * One row of the coin-rule table in RaldadorDetailDialog: the watching period ("1 min", "5 mins"),
 * the coins it pays ("10 Coins"), and either done, or the milliseconds of watching still needed
 * for it.
 */
public class VcoinDetailItem {
    public final String period;
    public final String coins;
    public final boolean done;
    public final long remainMillis;

    public VcoinDetailItem(String period, String coins, boolean done) {
        this(period, coins, done, 0L);
    }

    public VcoinDetailItem(String period, String coins, boolean done, long remainMillis) {
        this.period = period;
        this.coins = coins;
        this.done = done;
        this.remainMillis = remainMillis;
    }
}
