package app.sdk.account.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The signed-in user as the app reads it. Callers use two names for several values (uid and
 * userId, nickname and nickName, token and accessToken, provider and thirdLoginType, bound and
 * accountBound); both are always set together.
 */
public class LoginSession {

    public String uid;
    public String userId;
    public String vclipId;
    public String nickname;
    public String nickName;
    public String avatarUrl;
    public int gender = -1;
    public String email;
    public String openId;
    public String provider;
    public String thirdLoginType;
    public String token;
    public String accessToken;
    public boolean bound;
    public boolean accountBound;
    public boolean loggedIn;

    public String getAccessToken() {
        return accessToken;
    }

    /** The nickname, or "User <uid>" without one. */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? "User " + uid : nickname;
    }

    /** The user block the server answers to a login or profile call ({uid, nickname, icon, ...}). */
    public static LoginSession fromJson(JSONObject data, String provider, String openId) {
        LoginSession s = new LoginSession();
        s.set(data.optString("uid"), data.optString("nickname"),
                data.optString("icon", data.optString("avatar_url")), data.optInt("gender", -1),
                data.optString("email"), data.optString("open_id", openId),
                data.optString("channel_type", data.optString("login_type", provider)),
                data.optString("token"));
        return s;
    }

    /** Copies the profile fields of a fresher answer, keeping this session's token and provider. */
    public void updateProfile(JSONObject data) {
        set(data.optString("uid", uid), data.optString("nickname", nickname),
                data.optString("icon", avatarUrl), data.optInt("gender", gender),
                email, openId, provider, token);
    }

    public static LoginSession read(SharedPreferences prefs) {
        if (TextUtils.isEmpty(prefs.getString("token", null))) {
            return null;
        }
        LoginSession s = new LoginSession();
        s.set(String.valueOf(prefs.getLong("uid", 0L)), prefs.getString("nickname", ""),
                prefs.getString("avatar_url", ""), prefs.getInt("gender", -1),
                prefs.getString("email", ""), prefs.getString("open_id", ""),
                prefs.getString("login_type", ""), prefs.getString("token", ""));
        return s;
    }

    /** Stored under the keys the app's account preferences use. */
    public void write(SharedPreferences prefs) {
        long numericUid;
        try {
            numericUid = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            numericUid = 0L;
        }
        prefs.edit()
                .putString("user_name", nickname)
                .putString("nickname", nickname)
                .putInt("gender", gender)
                .putString("email", email)
                .putString("open_id", openId)
                .putLong("uid", numericUid)
                .putString("avatar_url", avatarUrl)
                .putString("token", token)
                .putString("login_type", provider)
                .putBoolean("login_logined", loggedIn)
                .apply();
    }

    private void set(String uid, String nickname, String avatarUrl, int gender, String email,
                     String openId, String provider, String token) {
        this.uid = uid;
        this.userId = uid;
        this.vclipId = uid;
        this.nickname = nickname;
        this.nickName = nickname;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.email = email;
        this.openId = openId;
        this.provider = provider;
        this.thirdLoginType = provider;
        this.token = token;
        this.accessToken = TextUtils.isEmpty(token) ? null : token;
        this.bound = !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(provider);
        this.accountBound = bound;
        this.loggedIn = !TextUtils.isEmpty(token);
    }
}
