/*
 * Sends an unsigned GET to the watermark path through the shared request queue and turns the JSON
 * reply into a WaterMarkData. A reply counts only when its "ret" is 0 and it carries a "data"
 * object; any other reply, or a network error, reaches the callback as null data with a message.
 * The callback is read at delivery time, so it can be set after request is called.
 */
package com.brinelin.clipstatusvideo.water;

import com.android.volley.Request;

import org.json.JSONObject;

import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * Fetches the watermark settings ("/watermark/config"): the picture put on saved statuses and the
 * one of the template maker, each with its switch ("1" on), and when they last changed.
 */
public class WaterMarkNetFetcher {

    public static final String PATH = "/watermark/config";

    public static class WaterMarkData {
        public String imageUrl;
        public String imageSwitch;
        public String templateUrl;
        public String templateSwitch;
        /** ISO time, e.g. "2026-12-01T00:00:00Z". */
        public String updateTime;

        /**
         * optString reads each field without throwing, so a reply missing some keys still parses
         * into an object.
         */
        public static WaterMarkData parse(JSONObject data) {
            WaterMarkData d = new WaterMarkData();
            d.imageUrl = data.optString("image_url");
            d.imageSwitch = data.optString("image_switch");
            d.templateUrl = data.optString("template_url");
            d.templateSwitch = data.optString("template_switch");
            d.updateTime = data.optString("update_time");
            return d;
        }
    }

    public interface Callback {
        /** data is null on failure, with the reason in errMsg. */
        void onResult(WaterMarkData data, String errMsg);
    }

    public final String tag;
    /**
     * Is null until setCallback is called; results that arrive while it is null are dropped.
     */
    private Callback callback;

    public WaterMarkNetFetcher(String tag) {
        this.tag = tag;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each call sends a new request, and each result goes to the callback set at that moment.
     */
    public void request() {
        NetworkHelper.getRequestClient().add(new JsonRequest(Request.Method.GET, ApiHost.buildUrl(PATH),
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A missing "ret" reads as -1 and so fails. Likewise {"ret":0} with no "data"
                    // fails, with "no data" as the message when there is no "msg" either.
                    if (response.optInt("ret", -1) != 0 || data == null) {
                        deliver(null, response.optString("msg", "no data"));
                    } else {
                        deliver(WaterMarkData.parse(data), "");
                    }
                },
                error -> deliver(null, String.valueOf(error.getMessage()))));
    }

    private void deliver(WaterMarkData data, String errMsg) {
        if (callback != null) {
            callback.onResult(data, errMsg);
        }
    }
}
