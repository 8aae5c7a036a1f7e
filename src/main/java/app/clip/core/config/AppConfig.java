package app.clip.core.config;

import app.clip.status.config.ConsumerGuidanceConfig;
import app.push.notify.PushConfig;

/**
 * The app's remote settings, one part per feature. Until the config is loaded each part holds its
 * default: no invite page, no lucky tab, guidance and coin rewards off, empty share settings.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /** The check-in invite page; null when the config has none. */
    public InviteConfig invite;
    public LuckyTabConfig luckyTab = new LuckyTabConfig();
    public ConsumerGuidanceConfig consumerGuidance = new ConsumerGuidanceConfig();
    public CoinConfig coinConfig = new CoinConfig();
    public PushConfig pushConfig = new PushConfig();
    public RaldadorConfig raldadorConfig = new RaldadorConfig();
    public ShareConfig shareConfig = new ShareConfig();
    public GamblingConfig gamblingConfig = new GamblingConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static class InviteConfig {
        public String url = "";
    }

    /** Whether the lucky tab may replace the magic tab (in the countries that get it). */
    public static class LuckyTabConfig {
        public boolean enabled;
    }

    /** The coin page opened from the video tab's coin circle. */
    public static class CoinConfig {
        public String mUrl = "";
    }

    /** The coin reward shown in the guidance dialog. */
    public static class RaldadorConfig {
        public boolean enabled;
        public int coinNumber;
    }

    /** The lucky tab's H5 pages: the rewards page and the page of one card. */
    public static class GamblingConfig {
        public String rewardUrl = "";
        public String cardUrl = "";
    }

    /** The share SDK key, the channel id shares are filed under and the text sent with a share. */
    public static class ShareConfig {
        public String appKey = "";
        public String channel = "";
        public String content = "";
    }
}
