package app.clip.core.message;

import android.text.TextUtils;

import com.android.volley.Request;

import org.json.JSONObject;

import java.util.Collections;

import app.sdk.account.AccountManager;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Asks the server how many messages of the message center are unread: official broadcasts and
 * personal notifications (/message/unread_count), of the signed-in user (token header) or the guest.
 * A failed request answers nothing.
 */
public class UnreadCounter {
    public final NetworkHelper network = new NetworkHelper();

    public static class CounterHolder {
        public static final UnreadCounter INSTANCE = new UnreadCounter();
    }

    public interface BroadcastCountCallback {
        void onCount(int count);
    }

    public interface NotificationCountCallback {
        void onCount(int count);
    }

    public void requestBroadcastCount(BroadcastCountCallback callback) {
        request("broadcast", callback::onCount);
    }

    public void requestNotificationCount(NotificationCountCallback callback) {
        request("notification", callback::onCount);
    }

    void request(String type, NotificationCountCallback callback) {
        JsonRequest request = new JsonRequest(Request.Method.GET, ApiHost.getUrl("/message/unread_count?type=" + type),
                (JSONObject json) -> {
                    JSONObject data = json.optJSONObject("data");
                    if ("success".equals(json.optString("msg")) && data != null) {
                        callback.onCount(data.optInt("count"));
                    }
                }, error -> { });
        String token = AccountManager.Holder.INSTANCE.getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            request.headers = Collections.singletonMap("token", token);
        }
        network.addRequest(request);
    }
}
