/*
 * Volley error callback attached to each event report request that KibanaReporter builds; it only
 * logs the VolleyError with the report tag.
 */
package app.analytics.kibana;

import com.android.volley.Response;
import common.log.LogUtil;

import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener {

    public ErrorListener(KibanaReporter.EventSender sender) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.info("[OverseaKibanaReport] reportImpl onErrorResponse: ", error);
    }

}
