package app.analytics;

/**
 * Common base of the analytics key holders (AppsFlyerKeys); it adds no members.
 */
public class AnalyticsBase {
}
