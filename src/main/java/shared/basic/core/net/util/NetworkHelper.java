/*
 * Gives every fetcher the same lazily built Volley queue, which has no cache, so each request goes
 * to the network. Each instance also holds a main-thread handler for handing results back, and
 * ResponseWrapper does the same hand-off for a listener.
 */
package shared.basic.core.net.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import app.network.NetworkUtils;
import appbase.kit.core.network.error.ErrorInfo;

/**
 * The network base of every data fetcher: one Volley queue for the whole app, and a handler on
 * the main thread where fetchers deliver their results.
 */
public class NetworkHelper {

    private static RequestQueue requestQueue;

    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The app's one request queue, started on first use. */
    public static synchronized RequestQueue getRequestClient() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork((BaseHttpStack) new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public void addRequest(Request<?> request) {
        getRequestClient().add(request);
    }

    public void cancelAll(Object tag) {
        getRequestClient().cancelAll(tag);
    }

    /**
     * Runs the task on the main thread whatever thread calls, and always later, even when called
     * on the main thread itself.
     */
    public void runInUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void runInUiThreadDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Turns a Volley failure into the app's ErrorInfo through that class's own parser.
     */
    public static class ErrorMessageConverter {
        public static ErrorInfo convert(VolleyError error) {
            return ErrorInfo.parseVolleyError(error);
        }
    }

    public interface ResponseListener<T> {
        void onSuccess(T data);

        void onFail(String message);
    }

    /** Hands a fetch task's result to the listener on the main thread. */
    public static class ResponseWrapper<T> {
        private final Handler handler = new Handler(Looper.getMainLooper());
        public final ResponseListener<T> listener;

        public ResponseWrapper(ResponseListener<T> listener) {
            this.listener = listener;
        }

        public void onSuccess(final T data) {
            if (listener != null) {
                // With no listener the result is dropped; otherwise the listener always runs later
                // on the main thread, never inside this call.
                handler.post(() -> listener.onSuccess(data));
            }
        }

        public void onFail(final String message) {
            if (listener != null) {
                handler.post(() -> listener.onFail(message));
            }
        }
    }
}
