/*
 * Parses a signed-in account from a login answer's data object into plain public fields. fromJson
 * is the only builder, and a null object gives an empty account with logined false. Both logined
 * and authInfo follow from whether a token came in.
 */
package app.feature.login.model;

import org.json.JSONObject;

import app.core.base.account.auth.model.AuthInfo;

/**
 * A signed-in account as the login answer gives it (AdReportUtils.saveLoginSession keeps it in the
 * "account" preferences).
 */
public class UserInfo {

    public String uid;
    public String userName;
    public String nickname;
    public int gender;
    public String email;
    public String openId;
    public String avatarUrl;
    public String token;
    public String loginType;
    public boolean logined;
    public AuthInfo authInfo;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /** The account in a login answer's data object; the token also fills authInfo. */
    public static UserInfo fromJson(JSONObject data) {
        UserInfo info = new UserInfo();
        if (data == null) {
            return info;
        }
        // A missing key leaves its field null rather than an empty string, which the token checks
        // below rely on.
        info.uid = data.optString("uid", null);
        info.userName = data.optString("user_name", null);
        info.nickname = data.optString("nickname", null);
        info.gender = data.optInt("gender", 0);
        info.email = data.optString("email", null);
        info.openId = data.optString("open_id", null);
        info.avatarUrl = data.optString("avatar_url", null);
        info.token = data.optString("token", null);
        info.loginType = data.optString("login_type", null);
        // logined depends only on the token. For example, an answer with a uid but no token gives
        // logined false and leaves authInfo null.
        info.logined = info.token != null;
        if (info.token != null) {
            info.authInfo = new AuthInfo();
            info.authInfo.userId = info.uid;
            info.authInfo.token = info.token;
        }
        return info;
    }
}
