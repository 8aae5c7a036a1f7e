/*
 * Volley success callback attached to each event report request that KibanaReporter builds; it
 * only logs the JSON response with the report tag.
 */
package app.analytics.kibana;

import com.android.volley.Response;
import common.log.LogUtil;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<JSONObject> {

    public ResponseListener(KibanaReporter.EventSender sender) {
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtil.info("[OverseaKibanaReport] reportImpl onResponse: ", response);
    }

}
