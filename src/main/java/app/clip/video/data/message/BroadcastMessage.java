package app.clip.video.data.message;

import org.json.JSONObject;

import app.clip.video.data.message.base.BroadcastItem;

/**
 * An official broadcast, shown above the user's messages; messageType says what it is about
 * (e.g. "activity", "update").
 */
public class BroadcastMessage extends BroadcastItem {
    public String messageType;

    public static BroadcastMessage parse(JSONObject json) {
        BroadcastMessage message = new BroadcastMessage();
        message.read(json);
        message.messageType = json.optString("message_type");
        return message;
    }
}
