package app.clip.core.home.rate;

/** The consumer-guidance record ("consume_guidance"), which the rate prompt also marks. */
public class PrefsManager {

    public static class Holder {
        public static final PrefsManager instance = new PrefsManager();
    }

    public final ConfigManager.Prefs preferences = new ConfigManager.Prefs("consume_guidance");
}
