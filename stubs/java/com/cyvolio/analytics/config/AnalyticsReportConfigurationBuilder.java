// Stand-in for the Hubble analytics SDK's upload configuration builder: the values are kept, nothing uploads.
package com.cyvolio.analytics.config;

public class AnalyticsReportConfigurationBuilder {
    private final Configuration configuration = new Configuration();

    public AnalyticsReportConfigurationBuilder reportCheckInterval(long millis) {
        configuration.reportCheckInterval = millis;
        return this;
    }

    public AnalyticsReportConfigurationBuilder batchUploadCount(int count) {
        configuration.batchUploadCount = count;
        return this;
    }

    public AnalyticsReportConfigurationBuilder reportRetryCount(int count) {
        configuration.reportRetryCount = count;
        return this;
    }

    public AnalyticsReportConfigurationBuilder deleteExpirationDayTime(long millis) {
        configuration.deleteExpirationDayTime = millis;
        return this;
    }

    public AnalyticsReportConfigurationBuilder uploadInWifiOnly(boolean wifiOnly) {
        configuration.uploadInWifiOnly = wifiOnly;
        return this;
    }

    public Configuration build() {
        return configuration;
    }

    public static final class Configuration {
        public long reportCheckInterval;
        public int batchUploadCount;
        public int reportRetryCount;
        public long deleteExpirationDayTime;
        public boolean uploadInWifiOnly;
    }
}
