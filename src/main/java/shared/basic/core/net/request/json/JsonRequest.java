/*
 * Volley request that decodes the answer bytes with the charset named in the headers and parses
 * them into one JSONObject for the listener; a decode or parse failure becomes a ParseError for
 * the error listener instead. Every constructor ends in the Object-url one, and a JSONObject body
 * is sent as its text.
 */
package shared.basic.core.net.request.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.request.NetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A request to the app's server whose answer is a JSON object (usually {ret, msg, data}). The
 * body, when there is one, is sent as JSON text.
 */
public class JsonRequest extends NetworkRequest {

    private final Response.Listener<JSONObject> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        // The cast picks the String-body constructor; a bare null would fit both that one and the
        // JSONObject one, and the call would not compile.
        this(method, url, (String) null, listener, errorListener);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    /** url is anything whose toString() is the URL, e.g. a path object that adds the base. */
    public JsonRequest(int method, Object url, String requestBody,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null url becomes the text "null".
        super(method, String.valueOf(url), errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a charset in the Content-Type header, the bytes are read as utf-8.
            String text = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset name in the header fails the same way as bad JSON.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no body, though the content type still says JSON.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
