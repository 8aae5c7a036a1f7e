/*
 * Holds the author of a feed item, built from a user_info JSON object and passed between
 * components as a Parcelable. parse fills it, and PostResource.parse attaches it to plain and
 * advert items. writeToParcel and the Parcel constructor copy it in one fixed field order, and
 * both must change together.
 */
package com.brinelin.clipstatusvideo.resource.module;

import android.os.Parcel;
import android.os.Parcelable;

import app.clip.main.resource.module.AuthorInfoCreator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceAuthorInfo implements Parcelable {
    public String uid;
    public String nickname;
    public String avatarUrl;
    public String type;
    public String channelType;
    public int pubCount;
    public int favCount;
    public int fansCount;
    public int followCount;
    public int raldaDorCount;
    /**
     * -1 stands for no known gender. It is both the field's starting value and parse's fallback
     * when the key is absent.
     */
    public int gender = -1;
    public boolean followed;
    public String highlightTitle;
    
    public ResourceAuthorInfo() {
    }
    
    /**
     * Returns null for a null or empty object, so a parsed author always has at least one key
     * behind it. uid is read as a number and turned into text: uid 123 gives "123", and a missing
     * uid gives "0". The nickname is trimmed, so " abc " becomes "abc".
     */
    public static ResourceAuthorInfo parse(JSONObject obj) {
        if ((obj == null) || (obj.length() == 0)) {
            return null;
        } else {
            ResourceAuthorInfo info = new ResourceAuthorInfo();
            info.setUid(String.valueOf(obj.optInt("uid")));
            info.setNickname(obj.optString("nickname").trim());
            info.setAvatarUrl(obj.optString("icon"));
            info.setGender(obj.optInt("gender", -1));
            info.type = obj.optString("type");
            info.channelType = obj.optString("channel_type");
            info.pubCount = obj.optInt("pub_count");
            info.favCount = obj.optInt("fav_count");
            info.fansCount = obj.optInt("fans_count");
            info.followCount = obj.optInt("follow_count");
            info.raldaDorCount = obj.optInt("raldador_count");
            
            JSONObject subscribeInfo = obj.optJSONObject("subscribe_info");
            // followed stays false unless subscribe_info exists and its subscribed flag is true.
            if (subscribeInfo != null) {
                info.setFollowed(subscribeInfo.optBoolean("subscribed"));
            }
            
            JSONObject highlight = obj.optJSONObject("highlight");
            if (highlight != null) {
                JSONArray titleArray = highlight.optJSONArray("title");
                // Only the first entry of highlight.title is kept. A missing, non-array or empty
                // title leaves highlightTitle null.
                if (titleArray != null && titleArray.length() > 0) {
                    info.highlightTitle = titleArray.optString(0);
                }
            }
            
            return info;
        }
    }
    
    public String getUid() {
        return uid;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public String getAvatarUrl() {
        return avatarUrl;
    }
    
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    
    public String getType() {
        return type;
    }
    
    public String getChannelType() {
        return channelType;
    }
    
    public int getPubCount() {
        return pubCount;
    }
    
    public int getFavCount() {
        return favCount;
    }
    
    public int getFansCount() {
        return fansCount;
    }
    
    public int getFollowCount() {
        return followCount;
    }
    
    public int getRaldaDorCount() {
        return raldaDorCount;
    }
    
    public int getGender() {
        return gender;
    }
    
    public void setGender(int gender) {
        this.gender = gender;
    }
    
    public boolean isFollowed() {
        return followed;
    }
    
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
    
    public String getHighlightTitle() {
        return highlightTitle;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.type);
        dest.writeString(this.channelType);
        dest.writeInt(this.pubCount);
        dest.writeInt(this.favCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.followCount);
        dest.writeInt(this.raldaDorCount);
        dest.writeInt(this.gender);
        dest.writeString(this.highlightTitle);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
    }
    
    public ResourceAuthorInfo(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.avatarUrl = in.readString();
        this.type = in.readString();
        this.channelType = in.readString();
        this.pubCount = in.readInt();
        this.favCount = in.readInt();
        this.fansCount = in.readInt();
        this.followCount = in.readInt();
        this.raldaDorCount = in.readInt();
        this.gender = in.readInt();
        this.highlightTitle = in.readString();
        this.followed = in.readByte() != 0;
    }
    
    /**
     * Creator that the Parcelable machinery uses to rebuild author instances from a parcel.
     */
    public static final Creator<ResourceAuthorInfo> CREATOR = new AuthorInfoCreator();
}
