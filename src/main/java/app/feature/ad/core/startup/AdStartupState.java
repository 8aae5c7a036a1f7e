package app.feature.ad.core.startup;

/**
 * How the app came to the front for the ad reports (ad_startup_type): a hot start brings back a
 * running app, a cold start launches it.
 */
public final class AdStartupState {

    private static final AdStartupState INSTANCE = new AdStartupState();

    public volatile boolean hotStartup;

    private AdStartupState() {
    }

    public static AdStartupState get() {
        return INSTANCE;
    }
}
