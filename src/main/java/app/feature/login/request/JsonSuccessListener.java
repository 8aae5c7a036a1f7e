package app.feature.login.request;

import com.android.volley.Response;

import org.json.JSONObject;

import app.feature.login.model.UserInfo;
import app.share.ads.AdReportUtils;

/**
 * Takes the answer of an account request (AdReportUtils.requestJson): a good answer gives the
 * account in its data object, any other its error; the outcome and the time since the request was
 * sent are reported, and the listener gets it on the main thread.
 */
public class JsonSuccessListener implements Response.Listener<JSONObject> {

    private final String url;
    private final long startPing;
    private final RequestListener<UserInfo> listener;

    public JsonSuccessListener(String url, long startPing, RequestListener<UserInfo> listener) {
        this.url = url;
        this.startPing = startPing;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        long duration = System.currentTimeMillis() - startPing;
        LoginResponse loginResponse = new LoginResponse();
        if (AdReportUtils.processResponse(loginResponse, response)) {
            UserInfo info = UserInfo.fromJson(response.optJSONObject("data"));
            AdReportUtils.reportAnonLoginResult(info, duration, "success", "", "");
            AdReportUtils.postSuccess(listener, info);
        } else {
            RequestListener.ErrorResult error = loginResponse.error;
            AdReportUtils.reportAnonLoginResult(null, duration, "fail", String.valueOf(error.code), error.message);
            AdReportUtils.postError(listener, error);
        }
    }
}
