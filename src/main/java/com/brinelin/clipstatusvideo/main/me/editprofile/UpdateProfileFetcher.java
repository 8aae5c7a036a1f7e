/*
 * Builds the JSON body for a profile update from the current session's access token plus only the
 * fields that changed. It then hands the body to UpdateProfileTask on the shared ThreadPool, so
 * the method returns before any network work is done.
 */
package com.brinelin.clipstatusvideo.main.me.editprofile;

import android.text.TextUtils;

import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.base.common.util.thread.ThreadPool;
import app.clip.core.main.me.profile.UpdateProfileTask;

import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileFetcher extends UiBaseNetDataFetcher {
    public final static String TAG = "UpdateProfileFetcher";

    public interface UpdateCallback {
    }

    /**
     * dirPath is not used; only the fixed TAG and true reach the base fetcher.
     */
    public UpdateProfileFetcher(String dirPath) {
        super(TAG, true);
    }

    public void updateProfile(String name, String path, int gender, UpdateCallback callback) {
        LoginSession loginSession = AccountManager.Holder.INSTANCE.accountInfo.loginSession;
        // With no session, an empty token is sent rather than skipping the request.
        String accessToken = loginSession == null ? "" : loginSession.getAccessToken();
        JSONObject content = new JSONObject();
        try {
            content.put("token", accessToken);
            // Empty name or path and a gender of -1 mean "unchanged", so those keys are left out.
            if (!TextUtils.isEmpty(name)) {
                content.put("nickname", name);
            }
            if (!TextUtils.isEmpty(path)) {
                content.put("picture", path);
            }
            if (gender != -1) {
                content.put("gender", gender);
            }
            UpdateProfileTask profileTask = new UpdateProfileTask(this, content,
                    name, path, gender, callback);
            ThreadPool.instance.execute(profileTask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
