/*
 * When run, sends one POST with a JSON body, so a caller can queue it or post it to another
 * thread. The listeners passed in get the answer or the error.
 */
package app.feature.login.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/** Posts a JSON body to the app's server (a path gets the base URL) through the network base. */
public class JsonRequestTask implements Runnable {

    public final String path;
    public final JSONObject requestBody;
    public final Response.Listener<JSONObject> listener;
    public final Response.ErrorListener errorListener;

    public JsonRequestTask(String path, JSONObject requestBody, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        this.path = path;
        this.requestBody = requestBody;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        String url = path != null && path.startsWith("/") ? ApiHost.buildUrl(path) : path;
        NetworkHelper.getRequestClient().add(
                new JsonRequest(Request.Method.POST, url, requestBody, listener, errorListener));
    }
}
