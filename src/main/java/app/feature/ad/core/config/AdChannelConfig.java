package app.feature.ad.core.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad channels the ad server names by id, with the server type the ad reports give for each;
 * "999" is the app's default ad.
 */
public final class AdChannelConfig {

    private static final Map<String, String> SERVER_TYPES;

    static {
        Map<String, String> types = new HashMap<>();
        types.put("001", "own");
        types.put("002", "mintegral");
        types.put("004", "adt");
        types.put("005", "leo");
        types.put("009", "inmobi");
        types.put("011", "facebook");
        types.put("019", "mi");
        types.put("999", "default");
        SERVER_TYPES = Collections.unmodifiableMap(types);
    }

    private AdChannelConfig() {
    }

    public static Map<String, String> getServerTypes() {
        return SERVER_TYPES;
    }
}
