package app.remote;

/**
 * The remote settings of the coin task's reward-ad dialog. Until remote settings are loaded the
 * dialog uses its own icon and button text and shows its close button at once.
 */
public class RemoteConfigManager {

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public final RaldadorRewardAdConfig raldadorRewardAdConfig = new RaldadorRewardAdConfig();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public static class RaldadorRewardAdConfig {
        /** The icon left of the button text. */
        public String iconUrl = "";
        /** The button text; empty for the app's own text. */
        public String buttonText = "";
        /** Seconds before the close button shows; null for at once. */
        public Integer countDown;
    }
}
