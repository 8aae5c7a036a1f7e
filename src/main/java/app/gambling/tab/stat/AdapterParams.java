package app.gambling.tab.stat;

/**
 * Where the card list is shown, passed to the card adapter for its reports: the tab's name on the
 * lucky tab, the opener (from) on the card page.
 */
public class AdapterParams {
    public String tabName;
    public String from;

    /** The tab name, else the opener. */
    public String source() {
        return tabName != null ? tabName : from;
    }
}
