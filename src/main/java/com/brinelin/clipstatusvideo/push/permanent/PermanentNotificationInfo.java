/*
 * Holds a persistent notification as a PushOriginalMsg with extra settings: button text and
 * images, close behavior and expiry, display duration, change-a-group mode, index and playability.
 * Instances come from server JSON through parse(), from create() with fixed sample values, or from
 * a Parcel when passed in intents. The Parcel constructor and writeToParcel must keep exactly the
 * same field order, or every later field is read from the wrong bytes. Both factories set pushFrom
 * and reportFrom to "localpush" and forceShow to true.
 */
package com.brinelin.clipstatusvideo.push.permanent;

import android.os.Parcel;
import android.os.Parcelable;

import app.video.common.push.permanent.PermanentNotificationInfoCreator;

import com.xl.basic.push.bean.PushOriginalMsg;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A class represents the permanent notification info.
 */

public class PermanentNotificationInfo extends PushOriginalMsg {
    /**
     * Public, mutable and static, so it is shared by all instances; the static block seeds it at
     * class load with one path, "/videodetail".
     */
    public static HashSet<String> jumpWhitelist = new HashSet<>();

    static {
        jumpWhitelist.add("/videodetail");
    }

    /**
     * Android uses this creator to rebuild instances when they are read back from a Parcel, for
     * example through getParcelableExtra.
     */
    public static final Parcelable.Creator<PermanentNotificationInfo> CREATOR = new PermanentNotificationInfoCreator();

    /**
     * 通知栏按钮展示类型
     */
    public boolean btnShow;

    /**
     * 通知栏按钮文字
     */
    public String btnText;
    /**
     * 通知栏按钮图片
     */
    public String btnIcon;
    /**
     * 通知栏按钮背景图片
     */
    public String btnBg;

    /**
     * 是否点击关闭后隐藏通知
     */
    public boolean closeShow;

    /**
     * 关闭后的过期设置
     */
    public int closeExpireDay;

    /**
     * 自定义通知时长
     */
    public long duration;
    /**
     * 是否换一组
     */
    public boolean changeMode;

    /**
     * 是否是当前推送的最后一个保活
     */
    public boolean lastOne;

    /**
     * 通知索引
     */
    public String index;

    // 是否可播放
    public boolean playable;

    /**
     * Leaves every field at its Java default; parse(), create() and the service's fallback
     * notification all start from this.
     */
    public PermanentNotificationInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, with each boolean stored as one
     * byte where any nonzero value means true.
     */
    public PermanentNotificationInfo(Parcel in) {
        super(in);
        this.btnShow = in.readByte() != 0;
        this.btnText = in.readString();
        this.btnIcon = in.readString();
        this.btnBg = in.readString();
        this.closeShow = in.readByte() != 0;
        this.closeExpireDay = in.readInt();
        this.duration = in.readLong();
        this.changeMode = in.readByte() != 0;
        this.lastOne = in.readByte() != 0;
        this.index = in.readString();
        this.playable = in.readByte() != 0;
        // The base-class fields are read a second time here, mirroring writeToParcel, which writes
        // them again after super.writeToParcel; these values overwrite whatever super(in) set.
        this.pushFrom = in.readString();
        this.reportFrom = in.readString();
        this.notificationId = in.readInt();
        this.pushType = in.readInt();
        this.contentType = in.readInt();
        this.style = in.readInt();
        this.showed = in.readByte() != 0;
        this.clicked = in.readByte() != 0;
        this.headsUp = in.readByte() != 0;
        this.sticky = in.readByte() != 0;
        this.contentTitle = in.readString();
        this.contentText = in.readString();
        this.contentImgUrl = in.readString();
        this.resId = in.readString();
        this.channelId = in.readString();
        this.jumpUrl = in.readString();
        this.extra = in.readString();
        this.publishId = in.readString();
        this.iconUrl = in.readString();
        this.bigImgUrl = in.readString();
        this.landType = in.readString();
        this.receiveTime = in.readLong();
        this.userClick = in.readByte() != 0;
        this.forceShow = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its data first; the Parcel constructor must consume it with
        // super(in) before reading the subclass fields.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (btnShow ? 1 : 0));
        dest.writeString(btnText);
        dest.writeString(btnIcon);
        dest.writeString(btnBg);
        dest.writeByte((byte) (closeShow ? 1 : 0));
        dest.writeInt(closeExpireDay);
        dest.writeLong(duration);
        dest.writeByte((byte) (changeMode ? 1 : 0));
        dest.writeByte((byte) (lastOne ? 1 : 0));
        dest.writeString(index);
        dest.writeByte((byte) (playable ? 1 : 0));
        // The base-class fields are written again here, so the Parcel constructor must read them
        // again at this same position.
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
    }

    /**
     * Builds a fixed sample with push type 6, content type 2, the close option on, forced display
     * and a duration of 10000 ms (10 seconds).
     */
    public static PermanentNotificationInfo create() {
        PermanentNotificationInfo info = new PermanentNotificationInfo();

        info.notificationId = 1;
        info.contentTitle = "Permanent";
        info.contentText = "Permanent is permanent";
        info.pushType = 6;
        info.contentType = 2;
        info.pushFrom = "localpush";
        info.reportFrom = "localpush";
        info.contentImgUrl = "https://cdn.example/videobuddy/1543400710746-228a267b54a6f-11121906.jpg";
        info.btnShow = false;
        info.btnText = "Test";
        info.jumpUrl = "http://www.baidu.com";
        info.jumpUrl = "videobuddy://app.example/videodetail?id=4tmGFg2rXv4";
        info.landType = "3";
        info.resId = "";//资源ID
        info.publishId = "";

        info.forceShow = true;

        info.closeShow = true;
        info.index = "1";
        info.duration = 10000L;

        return info;
    }

    /**
     * Returns null for null input. Missing keys fall back to the optX defaults: 0 for ints, an
     * empty string for strings, and 1 for "type" and "content_type". Boolean flags are true only
     * when the JSON int is exactly 1, so button_show 2 gives false. lastOne is never set here and
     * stays false until setIsLastOne.
     */
    public static PermanentNotificationInfo parse(final JSONObject jo) {
        if (jo == null) {
            return null;
        }
        PermanentNotificationInfo info = new PermanentNotificationInfo();

        info.notificationId = jo.optInt("notice_id");
        info.contentTitle = jo.optString("title");
        info.contentText = jo.optString("body");
        info.pushType = jo.optInt("type", 1);
        info.contentType = jo.optInt("content_type", 1);
        info.contentImgUrl = jo.optString("img_url");
        info.btnShow = jo.optInt("button_show", 0) == 1;
        info.btnText = jo.optString("button_text");
        info.btnIcon = jo.optString("button_icon");
        info.btnBg = jo.optString("button_bg_img");
        info.jumpUrl = jo.optString("jump_url");
        info.landType = jo.optString("land_type");
        info.resId = jo.optString("res_id");
        info.channelId = jo.optString("channel_id");
        info.publishId = jo.optString("publish_id");
        info.closeShow = jo.optInt("close_flag", 0) == 1;
        info.closeExpireDay = jo.optInt("close_expiration", 0);
        // The JSON duration is in seconds and is stored in milliseconds: notify_duration 30 gives
        // 30000.
        info.duration = jo.optLong("notify_duration", 0L) * 1000L;
        info.index = jo.optString("notify_index");
        info.changeMode = jo.optInt("button_change") == 1;

        // Set whatever the JSON contains, so any notification parsed here is always shown.
        info.forceShow = true;//加一个外部不控制下发, 有这个类就一定要显示.
        // Playability is derived only from the push type: type 14 gives true, and any other type
        // gives false.
        boolean playable = info.pushType == 14;
        info.playable = playable;

        // These values overwrite nothing read from the JSON, so every parsed instance reports
        // "localpush" as its source.
        info.pushFrom = "localpush";
        info.reportFrom = "localpush";
        return info;
    }

    public boolean isBtnShow() {
        return btnShow;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnIcon() {
        return btnIcon;
    }

    public String getBtnBg() {
        return btnBg;
    }

    public boolean isCloseShow() {
        return closeShow;
    }

    public int getCloseExpireDay() {
        return closeExpireDay;
    }

    /**
     * 获取自定义通知时长
     */
    public long getDuration() {
        return duration;
    }

    public boolean isChangeMode() {
        return changeMode;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    /**
     * Apart from unparceling, this is the only way lastOne changes after construction.
     */
    public void setIsLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public String getIndex() {
        return index;
    }


    public boolean isPlayable() {
        return playable;
    }

    /**
     * Lists a subset of the fields; pushFrom, channelId, publishId, closeExpireDay, lastOne and
     * playable are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PermanentNotificationInfo{");
        sb.append("mNotificationId=").append(notificationId);
        sb.append(", mPushType=").append(pushType);
        sb.append(", mContentTitle='").append(contentTitle).append('\'');
        sb.append(", mContentText='").append(contentText).append('\'');
        sb.append(", mContentImgUrl='").append(contentImgUrl).append('\'');
        sb.append(", mIsBtnShow='").append(btnShow).append('\'');
        sb.append(", mBtnText='").append(btnText).append('\'');
        sb.append(", mBtnIcon='").append(btnIcon).append('\'');
        sb.append(", mBtnBg='").append(btnBg).append('\'');
        sb.append(", mResId='").append(resId).append('\'');
        sb.append(", mJumpUrl='").append(jumpUrl).append('\'');
        sb.append(", mLandType='").append(landType).append('\'');
        sb.append(", mIsCloseShow='").append(closeShow).append('\'');
        sb.append(", mDuration='").append(duration).append('\'');
        sb.append(", mIndex='").append(index).append('\'');
        sb.append(", mIsChangeMode='").append(changeMode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
