package lib.ads.sdk.core.tools;

/**
 * Whether the ad SDK's delayed reports are held back: the splash holds them while it starts
 * (onCreate) and lets them go once it is in front (onResume).
 */
public class DelayReport {

    private static final DelayReport INSTANCE = new DelayReport();

    public volatile boolean suppressed;

    public static DelayReport getInstance() {
        return INSTANCE;
    }
}
