package app.adsdk.config;

/**
 * Where a cached ad of a position stands: not started, loading, loaded, failed, or dropped as
 * expired/used.
 */
public enum CacheStatus {
    Init,
    InCache,
    CacheSuccess,
    CacheFailure,
    CacheInvalidate
}
