package ads.api.service;

/**
 * The ad service used while no other is registered: it offers nothing beyond the interface.
 */
public final class DefaultAdService implements AdService {

    public static final DefaultAdService INSTANCE = new DefaultAdService();

    private DefaultAdService() {
    }
}
