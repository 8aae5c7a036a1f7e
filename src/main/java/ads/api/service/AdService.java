package ads.api.service;

/**
 * The ad service other modules look up in ServiceRegistry (ReportUtils.getAdService); the app
 * runs with DefaultAdService when none is registered.
 */
public interface AdService {
}
