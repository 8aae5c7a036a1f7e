package base.clip.app.web.custom.webview;

/**
 * What the screen hosting a web view tells its page: where the screen was opened from and the
 * extra data it was opened with (both answered by the bridge message xlGetAppInfo).
 */
public class UserDataStore {
    public String from;
    public String extraData;
}
