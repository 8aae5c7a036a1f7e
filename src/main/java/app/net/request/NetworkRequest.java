package app.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * A Volley request for a JSON answer whose headers, caching and retry policy are plain fields the caller sets
 * before queueing; they take effect when the request joins a queue.
 */
public abstract class NetworkRequest extends Request<JSONObject> {

    public Map<String, String> headers;
    public boolean shouldCache = true;
    public RetryPolicy retryPolicy;

    public NetworkRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    @Override
    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        setShouldCache(shouldCache);
        if (retryPolicy != null) {
            setRetryPolicy(retryPolicy);
        }
        return super.setRequestQueue(requestQueue);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
