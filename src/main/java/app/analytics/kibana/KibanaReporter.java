/*
 * Reports analytics events to the app's event report API as JSON requests. report passes each
 * event to the EventSender singleton, which wraps it in a ReportTask and runs it on the shared
 * TaskExecutor pool. The task calls postEvent, which builds the body and submits the request
 * through ReportUtils; responses and errors are only logged. Global params are ignored.
 */
package app.analytics.kibana;

import android.content.Context;

import app.analytics.AnalyticsEvent;
import app.analytics.BaseReporter;
import app.base.AppContext;
import app.net.api.BaseRequest;
import shared.basic.core.net.request.json.JsonRequest;
import app.net.request.NetworkRequest;
import app.network.NetworkUtils;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import com.android.volley.DefaultRetryPolicy;

import com.xl.basic.appcustom.base.AppCustomBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KibanaReporter extends BaseReporter {

    @Override
    public void initialize(Context context) {
        initialized = true;
    }

    @Override
    public void report(AnalyticsEvent event) {
        flush();
        EventSender.instance.submit(event);
    }

    @Override
    public void setGlobalParams(HashMap<String, String> globalParams) {
        flush();
    }

    @Override
    public void flush() {
    }

    static class ApiRequest extends BaseRequest {

        public String path;

        public ApiRequest(String content) {
            super(content);
            this.path = content;
        }

        @Override
        public String toString() {
            // Relative paths get the custom base URL in front, so "/api/x" becomes base URL +
            // "/api/x"; other strings, and null, come back unchanged.
            if (path != null && path.startsWith("/")) {
                return AppCustomBase.getAppCustomUrl().getBaseUrl() + path;
            }
            return path;
        }

    }

    static class EventSender {

        public static EventSender instance = new EventSender();

        public EventSender() {
        }

        /**
         * Static entry point that ReportTask calls on the executor thread.
         */
        public static void send(EventSender sender, AnalyticsEvent event) {
            sender.postEvent(event);
        }

        public void submit(AnalyticsEvent event) {
            final ReportTask task = new ReportTask(this, event);
            TaskExecutor.PoolHolder.executor.execute(task);
        }

        public final void postEvent(AnalyticsEvent event) {
            JSONObject superProps = new JSONObject();
            try {
                final HashMap<String, String> params = event.params;
                superProps.put("report_time", System.currentTimeMillis());
                superProps.put("event_class", 1);
                superProps.put("event_name", event.name);
                final JSONArray attributes = new JSONArray();
                // The attributes array has one slot, filled from the attribute1 param no matter
                // what other params exist.
                attributes.put(params.get("attribute1"));
                superProps.put("attributes", attributes);
                final JSONObject extData = new JSONObject();
                // ext_data copies every param with its key lowercased, so keys that differ only in
                // case collide and the one that comes later in iteration order wins.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    extData.put(entry.getKey().toLowerCase(), entry.getValue());
                }
                superProps.put("ext_data", extData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String message = "[OverseaKibanaReport] reportImpl: " + superProps;
            final NetworkRequest request = new JsonRequest(1,
                    new ApiRequest("/api/event_report/v1/vidhunter/event/report"), superProps.toString(),
                    new ResponseListener(this), new ErrorListener(this));
            final String type = NetworkUtils.getNetworkType(AppContext.getApplicationContext());
            // The header map may be absent, so it is created before Network-Alias is added with
            // the current network type.
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            request.headers.put("Network-Alias", type);
            request.shouldCache = false;
            // Under Volley's policy this means one attempt with a 10000 ms timeout and zero
            // retries.
            request.retryPolicy = new DefaultRetryPolicy(10000, 0, 1.0F);

            ReportUtils.submitTask(request);
        }

        /**
         * Only a null event is refused; events with empty names still pass.
         */
        public boolean shouldReport(AnalyticsEvent event) {
            if (event == null) {
                return false;
            }
            return true;
        }

    }

    public static class KibanaHolder {

        public static final KibanaReporter instance
                = new KibanaReporter();

    }

}
