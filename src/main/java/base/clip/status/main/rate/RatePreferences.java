package base.clip.status.main.rate;

import app.base.AppContext;
import app.common.base.data.storage.CoinStorage;

/**
 * The rate prompt's test group in "rate_config" under "key_rate_group": "a" offers the rate dialog
 * on leaving the app, "b" sends the user to the store listing instead (RateGuideManager), any other
 * group neither. Without a stored group the user is in "a".
 */
public class RatePreferences {

    public static class Holder {
        public static final RatePreferences INSTANCE = new RatePreferences();
    }

    public final CoinStorage store = new CoinStorage(AppContext.getContext(), "rate_config");
}
