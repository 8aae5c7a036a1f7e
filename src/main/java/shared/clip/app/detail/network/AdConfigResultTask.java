package shared.clip.app.detail.network;

import android.text.TextUtils;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import org.json.JSONObject;

/**
 * Hands the answer of the ad position config ({ret, msg, data: {has_advert, advert: {res_type,
 * detail}}}) to the callback on the main thread: the position's advert, or a failure when the
 * server refused or the position has no advert.
 */
public class AdConfigResultTask implements Runnable {
    public static final String NO_ADVERT = "no advert";

    public final AdConfigNetRequest request;
    public final String msg;
    public final int ret;
    public final AdConfigNetRequest.AdConfigCallback callback;
    public final JSONObject response;

    public AdConfigResultTask(AdConfigNetRequest request, String msg, int ret,
                              AdConfigNetRequest.AdConfigCallback callback, JSONObject response) {
        this.request = request;
        this.msg = msg;
        this.ret = ret;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        if (ret != 0) {
            callback.onFailure(TextUtils.isEmpty(msg) ? String.valueOf(ret) : msg);
            return;
        }
        OldAdvertResource advert = parse(response);
        if (advert == null) {
            callback.onFailure(NO_ADVERT);
        } else {
            callback.onSuccess(advert);
        }
    }

    public static OldAdvertResource parse(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null || !data.optBoolean("has_advert", true)) {
            return null;
        }
        JSONObject advert = data.optJSONObject("advert");
        JSONObject detail = advert == null ? null : advert.optJSONObject("detail");
        return detail == null ? null : PostResource.parseAdvertDetailReal(detail);
    }
}
