package app.post;

import android.text.TextUtils;

import com.android.volley.Request;
import com.brinelin.clipstatusvideo.resource.module.PostResource;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.common.util.thread.TaskExecutor;
import app.coin.model.ShareRewardResult;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;
import shared.basic.core.net.util.NetworkHelper;

/**
 * The signed-in user's own posts: telling them from others' posts, and counting a share of one
 * (/counter/add, behavior_type share). Sharing one's own post pays no coins here; the result only
 * says the share was counted.
 */
public class UserPostManager {

    public static class Holder {
        public static final UserPostManager INSTANCE = new UserPostManager();
    }

    public boolean isUserPost(PostResource post) {
        LoginSession session = AccountManager.Holder.INSTANCE.accountState.loginSession;
        return post != null && session != null && !TextUtils.isEmpty(session.uid)
                && TextUtils.equals(session.uid, post.getAuthorId());
    }

    /** The callback hears null when the share could not be counted. */
    public void reportShare(String publishId, ShareRewardResult.Callback callback) {
        if (TextUtils.isEmpty(publishId) || !TextUtils.isDigitsOnly(publishId)) {
            deliver(callback, null);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("pub_id", Long.parseLong(publishId));
            body.put("behavior_type", "share");
        } catch (JSONException e) {
            deliver(callback, null);
            return;
        }
        NetworkHelper.getRequestClient().add(new JsonRequest(Request.Method.POST, ApiHost.buildUrl("/counter/add"), body,
                response -> deliver(callback, response.optInt("ret", -1) == 0
                        ? new ShareRewardResult(false, false, 0L) : null),
                error -> deliver(callback, null)));
    }

    private static void deliver(ShareRewardResult.Callback callback, ShareRewardResult result) {
        if (callback != null) {
            TaskExecutor.runOnUiThread(() -> callback.onResult(result));
        }
    }
}
