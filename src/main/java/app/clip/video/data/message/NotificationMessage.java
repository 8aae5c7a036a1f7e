package app.clip.video.data.message;

import org.json.JSONObject;

import app.clip.video.data.message.base.BroadcastItem;

/**
 * A message to the user: type "like", "comment", "follow", "coin" or "system", and for the first
 * three the user who did it.
 */
public class NotificationMessage extends BroadcastItem {
    public String type;
    public String userId;
    public String userName;

    public static NotificationMessage parse(JSONObject json) {
        NotificationMessage message = new NotificationMessage();
        message.read(json);
        message.type = json.optString("type");
        JSONObject user = json.optJSONObject("user_info");
        if (user != null) {
            message.userId = user.optString("uid");
            message.userName = user.optString("nickname");
            if (message.icon.isEmpty()) {
                message.icon = user.optString("icon");
            }
        }
        return message;
    }
}
