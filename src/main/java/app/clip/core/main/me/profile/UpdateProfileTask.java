package app.clip.core.main.me.profile;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;

import org.json.JSONObject;

import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import appbase.kit.core.network.error.ErrorInfo;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.request.json.JsonRequest;

import com.brinelin.clipstatusvideo.main.me.editprofile.UpdateProfileFetcher;

/**
 * Posts the profile change ({token, nickname?, picture?, gender?}) to /user/profile/update. The
 * server's answer is the profile as now stored: it replaces the session's name, avatar and
 * gender (and is saved with it), then the callback (a Result) hears the outcome.
 */
public class UpdateProfileTask implements Runnable {

    /** What the callback given to UpdateProfileFetcher hears. */
    public interface Result {
        void onUpdated();

        void onUpdateFailed(int code, String msg);
    }
    public static final String UPDATE_PATH = "/user/profile/update";

    public final UpdateProfileFetcher fetcher;
    public final JSONObject content;
    public final String name;
    public final String path;
    public final int gender;
    public final UpdateProfileFetcher.UpdateCallback callback;

    public UpdateProfileTask(UpdateProfileFetcher fetcher, JSONObject content, String name, String path,
                             int gender, UpdateProfileFetcher.UpdateCallback callback) {
        this.fetcher = fetcher;
        this.content = content;
        this.name = name;
        this.path = path;
        this.gender = gender;
        this.callback = callback;
    }

    @Override
    public void run() {
        fetcher.addRequest(new JsonRequest(Request.Method.POST, ApiHost.buildUrl(UPDATE_PATH), content,
                response -> {
                    JSONObject data = response.optJSONObject("data");
                    if (response.optInt("ret", -1) == 0 && data != null) {
                        saveToSession(data);
                        ((Result) callback).onUpdated();
                    } else {
                        ((Result) callback).onUpdateFailed(response.optInt("ret", -1),
                                response.optString("msg"));
                    }
                },
                error -> {
                    ErrorInfo info = ErrorInfo.parseVolleyError(error);
                    ((Result) callback).onUpdateFailed(info.code, null);
                }));
    }

    private static void saveToSession(JSONObject data) {
        LoginSession session = AccountManager.Holder.INSTANCE.sessionHolder.session;
        if (session == null || TextUtils.isEmpty(session.token)) {
            return;
        }
        session.updateProfile(data);
        Context context = ApiHost.appContext();
        if (context != null) {
            session.write(context.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE));
        }
    }
}
