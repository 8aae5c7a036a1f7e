package app.gambling.tab.contract;

import com.brinelin.clipstatusvideo.main.gambling.net.resource.GamblingNetFetcher;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import java.util.List;

/**
 * What the card presenter tells a card screen (the lucky tab or the full-screen card page).
 */
public interface GamblingView {

    /**
     * A card list arrived. response and cards are null when the request failed; newCount is the
     * number of cards not in the previous list (-1 when there was none to compare with);
     * fetchType is the load's kind (1 the first load of the screen, 2 a refresh).
     */
    void setAdapterList(GamblingNetFetcher.CardListResponse response, List<PostResource> cards,
                        int newCount, int fetchType);

    /** The balances arrived: coins (game coins) and rupees, for the screen opened from key. */
    void loadBalance(String key, long coins, float rupees);
}
