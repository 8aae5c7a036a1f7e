package shared.basic.core.web.bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the script that tells a page its visibility changed: the page names a global function
 * (the host name) and gets it called with the collected parameters, e.g.
 * onVisibleChange({"visibility":"hidden","timestamp":1700000000000}).
 */
public final class VisibleChangeListener {
    public final String hostName;
    public final JSONObject params = new JSONObject();

    public VisibleChangeListener(String hostName) {
        this.hostName = hostName;
    }

    public VisibleChangeListener addParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    /**
     * Stamps the parameters with the time of the change, so the page can order late calls.
     */
    public void refresh() {
        try {
            params.put("timestamp", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
    }

    /**
     * "" for an empty host name or one that is not a plain JavaScript name, so nothing is run.
     * The call is guarded, so a page that has not defined the function is left alone.
     */
    public String buildScript() {
        if (TextUtils.isEmpty(hostName) || !hostName.matches("[A-Za-z_$][\\w$.]*")) {
            return "";
        }
        return "(function(){var f=window." + hostName + ";if(typeof f==='function'){f(" + params + ");}})();";
    }
}
