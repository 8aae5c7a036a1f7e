/*
 * Models one effect entry from the server. parse copies a JSON object into the public fields
 * through the setters, and the getters and the PosterProvider poster URL expose those fields.
 * writeToParcel and the Parcel constructor carry the object between Android components. The fields
 * liked, playing and localFilePath are never set by parse, so they keep their defaults until a
 * caller changes them. The write order and the read order must stay identical, because the Parcel
 * returns fields by position, not by name.
 */
package com.brinelin.clipstatusvideo.main.magic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.clip.main.resource.module.PosterProvider;
import app.magic.listeners.creator.MagicStatusInfoCreator;

import com.brinelin.clipstatusvideo.resource.module.ResourceAuthorInfo;

import org.json.JSONObject;

public class MagicStatusInfo implements PosterProvider, Parcelable {
  public String publishId;
  public String resourceId = "";
  public String id;
  public String title;
  public String posterUrl;
  public String jumpUrl;
  public String kind;
  public String duration;
  public int shareCount;
  public int likeCount;
  public boolean liked;
  public int viewCount;
  public int category;
  public ResourceAuthorInfo authorInfo;
  public int width;
  public int height;
  public String localFilePath = "";  // 本地文件path
  public String magicDownloadUrl;
  /**
   * These defaults of 1 and -1 last only on objects not built by parse. parse overwrites them with
   * optInt, which gives 0 when img_num or order is missing.
   */
  public int pictureNum=1;
  public int order=-1;
  public String playUrl;
  public String createAt;
  public String provider;
  public boolean playing=false;

  /**
   * Returns null for a null object or one with no keys, so callers must null-check the result.
   * Every other read uses an opt method that never throws: a missing string key yields an empty
   * string, and a missing or non-numeric int key yields 0. Absent data therefore shows up as "" or
   * 0, not as null.
   */
  public static MagicStatusInfo parse(JSONObject jsonObject){
    if (jsonObject == null || jsonObject.length()==0) return null;
    MagicStatusInfo info = new MagicStatusInfo();
    info.setId(jsonObject.optString("id"));
    info.setResourceId(jsonObject.optString("resource_id"));
    info.setTitle(jsonObject.optString("resource_title"));
    info.setPosterUrl(jsonObject.optString("cover_link"));
    info.setPictureNum(jsonObject.optInt("img_num"));
    info.setProvider(jsonObject.optString("provider"));
    info.setCreateAt(jsonObject.optString("created_at"));
    info.setOrder(jsonObject.optInt("order"));
    info.setPlayUrl(jsonObject.optString("video_link"));
    info.setMagicDownlodUrl(jsonObject.optString("zip_link"));
    info.setJumpUrl(jsonObject.optString("slate"));
    String kind = jsonObject.optString("kind");
    // fall back to "p_type" when "kind" is absent
    if (TextUtils.isEmpty(kind)) {
      kind = jsonObject.optString("p_type");
    }
    info.setKind(kind);
    info.setDuration(jsonObject.optString("duration"));
    info.setCategory(jsonObject.optInt("category_id"));
    info.setWidth(jsonObject.optInt("width"));
    info.setHeight(jsonObject.optInt("height"));
    // pub_id is read as an int and then turned into text, so 42 and "42" both become "42". A
    // missing key becomes "0", not an empty string.
    int pubId = jsonObject.optInt("pub_id");
    info.setPublishId(String.valueOf(pubId));
    info.setShareCount(jsonObject.optInt("share_count"));
    info.setLikeCount(jsonObject.optInt("fav_count"));
    info.setViewNum(jsonObject.optInt("play_count"));
    info.setShareCount(jsonObject.optInt("share_count"));
    // When user_info is absent or is not an object, authorInfo stays null. getAuthorName and
    // getAuthorId then return null instead of throwing.
    JSONObject authInfoJson = jsonObject.optJSONObject("user_info");
    if (authInfoJson == null) {
      info.setAuthorInfo(null);
    } else {
      info.setAuthorInfo(ResourceAuthorInfo.parse(authInfoJson));
    }
    return info;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String getPosterUrl() {
    return posterUrl;
  }

  public void setPosterUrl(String posterUrl) {
    this.posterUrl = posterUrl;
  }

  public String getJumpUrl() {
    return jumpUrl;
  }

  public void setJumpUrl(String link) {
    jumpUrl = link;
  }

  public String getKind() {
    return kind;
  }

  public void setKind(String kind) {
    this.kind = kind;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public int getCategory() {
    return category;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  public ResourceAuthorInfo getAuthorInfo() {
    return authorInfo;
  }

  public void setAuthorInfo(ResourceAuthorInfo authorInfo) {
    this.authorInfo = authorInfo;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getResourceId() {
    return resourceId;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public String getLocalFilePath() {
    return localFilePath;
  }

  public void setLocalFilePath(String videoPath) {
    localFilePath = videoPath;
  }

  public String getMagicDownlodUrl() {
    return magicDownloadUrl;
  }

  public void setMagicDownlodUrl(String url) {
    magicDownloadUrl = url;
  }

  public int getPictureNum() {
    return pictureNum;
  }

  public void setPictureNum(int pictureNum) {
    this.pictureNum = pictureNum;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  /**
   * Returns the same title field as getTitle, just as getResourceType returns kind.
   */
  public String getPublishTitle() {
    return title;
  }

  public String getAuthorName() {
    return authorInfo == null ? null : authorInfo.getNickname();
  }

  public String getAuthorId() {
    return authorInfo == null ? null : authorInfo.getUid();
  }

  public String getResourceType() {
    return kind;
  }

  public String getPlayUrl() {
    return playUrl;
  }

  public void setPlayUrl(String url) {
    playUrl = url;
  }

  public String getCreateAt() {
    return createAt;
  }

  public void setCreateAt(String createAt) {
    this.createAt = createAt;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public String getProvider() {
    return provider;
  }

  public String getPublishId() {
    return publishId;
  }

  public void setPublishId(String publishId) {
    this.publishId = publishId;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public int getViewCount() {
    return viewCount;
  }

  /**
   * Sets viewCount, the field read by getViewCount. parse fills it from play_count.
   */
  public void setViewNum(int viewCount) {
    this.viewCount = viewCount;
  }

  public int getLikeCount() {
    return likeCount;
  }

  public void setLikeCount(int likeCount) {
    this.likeCount = likeCount;
  }

  public int getShareCount() {
    return shareCount;
  }

  public void setShareCount(int shareCount) {
    this.shareCount = shareCount;
  }

  public boolean isPlaying() {
    return playing;
  }

  /**
   * playing is local screen state that parse never sets, but it is still written to and read from
   * the Parcel.
   */
  public void setPlay(boolean playing) {
    this.playing = playing;
  }

  /**
   * Returns 0 because no file descriptors are written into the Parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.publishId);
    dest.writeString(this.resourceId);
    dest.writeString(this.id);
    dest.writeString(this.title);
    dest.writeString(this.posterUrl);
    dest.writeString(this.jumpUrl);
    dest.writeString(this.kind);
    dest.writeString(this.duration);
    dest.writeInt(this.shareCount);
    dest.writeInt(this.likeCount);
    dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    dest.writeInt(this.viewCount);
    dest.writeInt(this.category);
    dest.writeParcelable(this.authorInfo, flags);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeString(this.localFilePath);
    dest.writeString(this.magicDownloadUrl);
    dest.writeInt(this.pictureNum);
    dest.writeInt(this.order);
    dest.writeString(this.playUrl);
    dest.writeString(this.createAt);
    dest.writeString(this.provider);
    dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
  }

  /**
   * parse builds objects with this constructor, so every field starts at its declared default.
   */
  public MagicStatusInfo() {
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them, and any nonzero byte counts as
   * true. The author is loaded with ResourceAuthorInfo's class loader so the Parcel can create
   * that class.
   */
  public MagicStatusInfo(Parcel in) {
    this.publishId = in.readString();
    this.resourceId = in.readString();
    this.id = in.readString();
    this.title = in.readString();
    this.posterUrl = in.readString();
    this.jumpUrl = in.readString();
    this.kind = in.readString();
    this.duration = in.readString();
    this.shareCount = in.readInt();
    this.likeCount = in.readInt();
    this.liked = in.readByte() != 0;
    this.viewCount = in.readInt();
    this.category = in.readInt();
    this.authorInfo = in.readParcelable(ResourceAuthorInfo.class.getClassLoader());
    this.width = in.readInt();
    this.height = in.readInt();
    this.localFilePath = in.readString();
    this.magicDownloadUrl = in.readString();
    this.pictureNum = in.readInt();
    this.order = in.readInt();
    this.playUrl = in.readString();
    this.createAt = in.readString();
    this.provider = in.readString();
    this.playing = in.readByte() != 0;
  }

  /**
   * Android finds this public static field by the name CREATOR when it rebuilds instances from a
   * Parcel. The work is handed to MagicStatusInfoCreator.
   */
  public static final Parcelable.Creator<MagicStatusInfo> CREATOR = new MagicStatusInfoCreator();
}
