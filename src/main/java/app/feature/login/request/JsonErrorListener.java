package app.feature.login.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.share.ads.AdReportUtils;

/**
 * Takes a failed account request (AdReportUtils.requestJson): no answer, or an HTTP error. The
 * failure and its duration are reported, and the listener gets the error on the main thread.
 */
public class JsonErrorListener implements Response.ErrorListener {

    private final String url;
    private final long startPing;
    private final RequestListener<?> listener;

    public JsonErrorListener(String url, long startPing, RequestListener<?> listener) {
        this.url = url;
        this.startPing = startPing;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        long duration = System.currentTimeMillis() - startPing;
        int code = error.networkResponse != null ? error.networkResponse.statusCode : -1001;
        String message = String.valueOf(error.getMessage());
        AdReportUtils.reportAnonLoginResult(null, duration, "fail", String.valueOf(code), message);
        AdReportUtils.postError(listener, new RequestListener.ErrorResult(code, message));
    }
}
