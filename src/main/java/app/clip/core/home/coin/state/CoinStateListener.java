package app.clip.core.home.coin.state;

/**
 * Told when the coin and message state the tabs show (check-in, red dots) has changed.
 */
public interface CoinStateListener {
    void onCoinStateChanged();
}
