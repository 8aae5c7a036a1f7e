package app.analytics;

import java.util.Map;

/**
 * Receives the install conversion data AppsFlyer reports (see ConversionListener).
 */
public interface ConversionCallback {

    void onConversionData(Map<String, Object> conversionData);
}
