package com.brinelin.clipstatusvideo.main.invite;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Reports the install's referrer (utm pairs and the store's raw referrer) with the device id to
 * "/user/invite/report"; the server binds the invite code it carries to the device once.
 */
public class InviteCodeDataFetcher {

    public static final String PATH = "/user/invite/report";

    public interface Callback {
        /** success: the server bound an invite to this device now; inviteCode: the code it read. */
        void onResult(boolean success, String inviteCode);
    }

    public void requestInviteCode(String utm, String refer, String deviceId, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("utm", utm == null ? "" : utm);
            body.put("refer", refer == null ? "" : refer);
            body.put("device_id", deviceId == null ? "" : deviceId);
        } catch (JSONException e) {
            return;
        }
        NetworkHelper.getRequestClient().add(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(PATH), body,
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    boolean ok = response.optInt("ret", -1) == 0 && data != null && data.optBoolean("bound");
                    if (callback != null) {
                        callback.onResult(ok, data == null ? "" : data.optString("invite_code"));
                    }
                },
                error -> {
                    if (callback != null) {
                        callback.onResult(false, "");
                    }
                }));
    }
}
