package shared.basic.core.web.view.impl;

import android.webkit.ValueCallback;

/**
 * A script held back until the page has loaded, with the callback that gets its result.
 */
public final class PendingJavascript {
    public final String script;
    public final ValueCallback<String> callback;

    public PendingJavascript(String script, ValueCallback<String> callback) {
        this.script = script;
        this.callback = callback;
    }
}
