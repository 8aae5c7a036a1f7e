package app.feature.ad.core.bean;

/**
 * An ad SDK an ad load needs (AdReportUtils.collectAdSdkEntries), by its name.
 */
public class AdSdkEntry {

    public final String name;

    public AdSdkEntry(String name) {
        this.name = name;
    }
}
