package ads.impl.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services of the app's modules, found by their interface (ReportUtils.getAdService).
 */
public final class ServiceRegistry {

    public static final ServiceRegistry instance = new ServiceRegistry();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    /** The service registered for type, or null when there is none. */
    public Object get(Class<?> type) {
        return type == null ? null : services.get(type);
    }
}
