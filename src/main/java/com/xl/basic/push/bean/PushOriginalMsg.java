package com.xl.basic.push.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push as it arrived: where from (pushFrom "localpush" for the app's own, "fcm" for a cloud
 * message), what it shows (title, text, pictures) and where a tap leads (jumpUrl with landType,
 * or the resource/publish id), plus what happened to it (showed, clicked).
 */
public class PushOriginalMsg implements Parcelable {
    public static final Creator<PushOriginalMsg> CREATOR = new Creator<PushOriginalMsg>() {
        @Override
        public PushOriginalMsg createFromParcel(Parcel source) {
            return new PushOriginalMsg(source);
        }

        @Override
        public PushOriginalMsg[] newArray(int size) {
            return new PushOriginalMsg[size];
        }
    };

    public String pushFrom;
    public String reportFrom;
    public int notificationId;
    public int pushType;
    public int contentType;
    public int style;
    public boolean showed;
    public boolean clicked;
    public boolean headsUp;
    public boolean sticky;
    public String contentTitle;
    public String contentText;
    public String contentImgUrl;
    public String resId;
    public String channelId;
    public String jumpUrl;
    public String extra;
    public String publishId;
    public String iconUrl;
    public String bigImgUrl;
    public String landType;
    public long receiveTime;
    public boolean userClick;
    public boolean forceShow;
    /** The cloud message id; null for the app's own pushes. */
    public String googleMsgId;

    public PushOriginalMsg() {
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public PushOriginalMsg(Parcel in) {
        pushFrom = in.readString();
        reportFrom = in.readString();
        notificationId = in.readInt();
        pushType = in.readInt();
        contentType = in.readInt();
        style = in.readInt();
        showed = in.readByte() != 0;
        clicked = in.readByte() != 0;
        headsUp = in.readByte() != 0;
        sticky = in.readByte() != 0;
        contentTitle = in.readString();
        contentText = in.readString();
        contentImgUrl = in.readString();
        resId = in.readString();
        channelId = in.readString();
        jumpUrl = in.readString();
        extra = in.readString();
        publishId = in.readString();
        iconUrl = in.readString();
        bigImgUrl = in.readString();
        landType = in.readString();
        receiveTime = in.readLong();
        userClick = in.readByte() != 0;
        forceShow = in.readByte() != 0;
        googleMsgId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushFrom);
        dest.writeString(reportFrom);
        dest.writeInt(notificationId);
        dest.writeInt(pushType);
        dest.writeInt(contentType);
        dest.writeInt(style);
        dest.writeByte((byte) (showed ? 1 : 0));
        dest.writeByte((byte) (clicked ? 1 : 0));
        dest.writeByte((byte) (headsUp ? 1 : 0));
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeString(contentTitle);
        dest.writeString(contentText);
        dest.writeString(contentImgUrl);
        dest.writeString(resId);
        dest.writeString(channelId);
        dest.writeString(jumpUrl);
        dest.writeString(extra);
        dest.writeString(publishId);
        dest.writeString(iconUrl);
        dest.writeString(bigImgUrl);
        dest.writeString(landType);
        dest.writeLong(receiveTime);
        dest.writeByte((byte) (userClick ? 1 : 0));
        dest.writeByte((byte) (forceShow ? 1 : 0));
        dest.writeString(googleMsgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getPushType() {
        return pushType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * The push in the extras of the intent a tapped cloud notification opens the app with: the
     * message id under "google.message_id" and the payload under the same keys as the app's push
     * JSON (notice_id, title, body, type, content_type, img_url, jump_url, land_type, res_id,
     * publish_id). Never null: without extras every field is empty and googleMsgId null.
     */
    public static PushOriginalMsg parseFcmRemoteExtras(Bundle extras) {
        PushOriginalMsg msg = new PushOriginalMsg();
        if (extras == null) {
            return msg;
        }
        msg.googleMsgId = extras.getString("google.message_id");
        msg.pushFrom = "fcm";
        msg.reportFrom = "fcm";
        msg.notificationId = parseInt(extras.get("notice_id"), 0);
        msg.contentTitle = extras.getString("title");
        msg.contentText = extras.getString("body");
        msg.pushType = parseInt(extras.get("type"), 1);
        msg.contentType = parseInt(extras.get("content_type"), 1);
        msg.contentImgUrl = extras.getString("img_url");
        msg.jumpUrl = extras.getString("jump_url");
        msg.landType = extras.getString("land_type");
        msg.resId = extras.getString("res_id");
        msg.publishId = extras.getString("publish_id");
        Object sent = extras.get("google.sent_time");
        msg.receiveTime = sent instanceof Long ? (Long) sent : System.currentTimeMillis();
        return msg;
    }

    private static int parseInt(Object value, int def) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }
}
