package app.dorveria.browser;

import app.util.url.StringUtils;

import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;

/**
 * What the user types into the browser bar: an address is opened, other words are searched for.
 */
public class NavBarListener {
    public final BrowserActivity activity;

    public NavBarListener(BrowserActivity activity) {
        this.activity = activity;
    }

    public void onSearch(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        String trimmed = text.trim();
        activity.loadUrl(StringUtils.isUrl(trimmed) || trimmed.startsWith("file:///")
                ? StringUtils.normalizeUrl(trimmed) : StringUtils.toSearchUrl(trimmed));
    }
}
