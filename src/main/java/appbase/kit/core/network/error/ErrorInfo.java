/*
 * Turns a Volley failure into a code and a readable message. parseVolleyError takes the code from
 * the HTTP response if one arrived, and otherwise from the error's type. kind names that type as
 * the message's prefix, and toString prints both as "[code] message".
 */
package appbase.kit.core.network.error;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * A failed request told as a code and a message: the HTTP status when the server answered,
 * -1003 without a connection, -1002 otherwise.
 */
public class ErrorInfo {

    public static final int NO_CONNECTION = -1003;
    public static final int OTHER = -1002;

    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * For example, a ServerError with a 404 response gives code 404 and "server error: HTTP 404".
     * A NoConnectionError with no message but with a cause gives -1003 and "no connection: "
     * followed by the cause's toString.
     */
    public static ErrorInfo parseVolleyError(VolleyError error) {
        if (error == null) {
            return new ErrorInfo(OTHER, "unknown error");
        }
        if (error.networkResponse != null) {
            return new ErrorInfo(error.networkResponse.statusCode, kind(error) + ": HTTP " + error.networkResponse.statusCode);
        }
        // Without a response, the message falls back from getMessage to the cause's text; if both
        // are absent, only the kind is kept.
        int code = error instanceof NoConnectionError ? NO_CONNECTION : OTHER;
        String detail = error.getMessage() != null ? error.getMessage()
                : error.getCause() != null ? String.valueOf(error.getCause()) : "";
        return new ErrorInfo(code, detail.isEmpty() ? kind(error) : kind(error) + ": " + detail);
    }

    private static String kind(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "timeout";
        } else if (error instanceof NoConnectionError) {
            return "no connection";
        } else if (error instanceof NetworkError) {
            return "network error";
        } else if (error instanceof ServerError) {
            return "server error";
        } else if (error instanceof ParseError) {
            return "parse error";
        }
        return "error";
    }

    @Override
    public String toString() {
        return "[" + code + "] " + message;
    }
}
