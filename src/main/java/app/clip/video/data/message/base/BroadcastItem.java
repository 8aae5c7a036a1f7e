package app.clip.video.data.message.base;

import org.json.JSONObject;

/**
 * One row of the message center: a message to the user or an official broadcast, with its time
 * (ms), what it says and where a tap leads.
 */
public class BroadcastItem {
    public String messageId;
    public String title;
    public String content;
    public String icon;
    public String image;
    public String jumpUrl;
    public long date;

    protected void read(JSONObject json) {
        messageId = json.optString("message_id");
        title = json.optString("title");
        content = json.optString("content");
        icon = json.optString("icon");
        image = json.optString("image");
        jumpUrl = json.optString("jump_url");
        date = json.optLong("date");
    }
}
