/*
 * Holds one feed item parsed from a server JSON entry and carries it between Android components as
 * a Parcelable. The static parse method reads the entry's res_type and fills one of four shapes:
 * an advert through parseAdvertDetailReal and parseAdvertContent, an operation card in homeOpInfo,
 * a trending block in hotTrendingInfo, or a plain media post whose author comes from
 * ResourceAuthorInfo.parse. parseGamblingCard builds a separate kind of item from a card entry
 * plus the tab and position the caller passes in. writeToParcel and the Parcel constructor share
 * one fixed field sequence, and each must follow the other.
 */
package com.brinelin.clipstatusvideo.resource.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.clip.main.feature.feed.data.HomeOpInfo;
import app.clip.main.resource.module.PostResourceCreator;
import app.clip.main.resource.module.PosterProvider;

import app.clip.main.feature.gambling.data.model.GamblingCard;
import app.clip.main.common.HotTrendingInfo;

import com.cyvolio.vc.ad.bean.OldAdvertResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public and also have accessors, but some accessor names differ from their field:
 * setViewNum writes viewCount and setIsDelete writes deleted.
 */
public class PostResource implements PosterProvider, Parcelable {
    /**
     * parse compares res_type against the advert, flow_operation and flow_hot_words values to
     * choose its branch, and KIND_VIDEO is matched only in the operation branch's media type; the
     * image and gif values are not compared anywhere in this class.
     */
    public static final String KIND_ADVERT = "advert";
    public static final String KIND_IMAGE = "image";
    public static final String KIND_GIF = "gif";
    public static final String KIND_VIDEO = "video";
    public static final String KIND_OP = "flow_operation";
    public static final String KIND_TRENDING = "flow_hot_words";
    
    public String publishId;
    /**
     * Starts as an empty string rather than null, so a default-constructed resource has a non-null
     * resource id until a setter or parse replaces it.
     */
    public String resourceId = "";
    public String id;
    public String title;
    public String posterUrl;
    public String jumpUrl;
    public String kind;
    public String duration;
    public String resourceBucket;
    public int shareCount;
    public int likeCount;
    public boolean liked;
    public int viewCount;
    public int category;
    public ResourceAuthorInfo authorInfo;
    public int width;
    public int height;
    /**
     * Also starts empty; parse never sets it, so it keeps this value unless setLocalFilePath is
     * called or a parcel carries another value.
     */
    public String localFilePath = "";
    public boolean deleted = false;
    /**
     * The parsers fill at most one of these four payloads, matching the branch taken: advert,
     * gambling card, operation card or trending block. Plain posts get none of them.
     */
    public OldAdvertResource advertResource;
    public GamblingCard gamblingCard;
    public HomeOpInfo homeOpInfo;
    public HotTrendingInfo hotTrendingInfo;
    public int pictureNum;
    public String subTitle;
    
    public PostResource() {
    }
    
    /**
     * Reads the fields back in exactly the order writeToParcel writes them, so adding, removing or
     * moving a read here without the matching write shifts every later field. homeOpInfo,
     * hotTrendingInfo and deleted are not in the stream, so on the copy they keep their defaults
     * of null, null and false.
     */
    public PostResource(Parcel in) {
        publishId = in.readString();
        resourceId = in.readString();
        id = in.readString();
        title = in.readString();
        posterUrl = in.readString();
        jumpUrl = in.readString();
        kind = in.readString();
        duration = in.readString();
        shareCount = in.readInt();
        likeCount = in.readInt();
        liked = in.readByte() != 0;
        viewCount = in.readInt();
        category = in.readInt();
        resourceBucket = in.readString();
        // readParcelable gets each nested type's class loader so that class can be found while
        // reading the nested object back.
        authorInfo = in.readParcelable(ResourceAuthorInfo.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        localFilePath = in.readString();
        pictureNum = in.readInt();
        subTitle = in.readString();
        advertResource = in.readParcelable(OldAdvertResource.class.getClassLoader());
        gamblingCard = in.readParcelable(GamblingCard.class.getClassLoader());
    }
    
    /**
     * Creator that the Parcelable machinery uses to build PostResource instances and arrays from a
     * parcel.
     */
    public static final Creator<PostResource> CREATOR = new PostResourceCreator();
    
    /**
     * Copies an advert creative's fields out of a content object. Absent string keys become empty
     * strings and an absent landingtype becomes 0, because optString and optInt fall back to those
     * values. Callers must pass a non-null object; parseAdvertDetailReal checks for null before
     * calling, both for the top-level content and for each slave's content.
     */
    public static OldAdvertResource.AdvertCreative parseAdvertContent(JSONObject object) {
        OldAdvertResource.AdvertCreative creative = new OldAdvertResource.AdvertCreative();
        creative.id = object.optString("content_id");
        creative.setTitle(object.optString("name"));
        creative.landingUrl = object.optString("url");
        creative.posterUrl = object.optString("img");
        creative.landingType = object.optInt("landingtype");
        creative.materialType = object.optString("material_type");
        creative.videoUrl = object.optString("video");
        return creative;
    }
    
    /**
     * Returns null for a null or empty object or for one without a detail object; otherwise it
     * builds a resource in the branch chosen by res_type. Any other res_type, including a missing
     * one, falls to the plain post branch. Example: {res_type:"video", res_id:"r1",
     * detail:{kind:"", p_type:"gif"}} takes the last branch and yields kind "gif" and resourceId
     * "r1".
     */
    public static PostResource parse(JSONObject object) {
        if ((object != null) && (object.length() != 0)) {
            JSONObject detail = object.optJSONObject("detail");
            if (detail == null) {
                return null;
            }
            String type = object.optString("res_type");
            // Advert entries keep their whole detail as an OldAdvertResource. Title, poster and
            // counts stay unset on the resource itself, which gets only the kind, resource id,
            // bucket and author.
            if (KIND_ADVERT.equals(type)) {
                PostResource resource = new PostResource();
                resource.advertResource = parseAdvertDetailReal(detail);
                resource.setKind(KIND_ADVERT);
                resource.setResourceId(object.optString("res_id"));
                resource.setResourceBucket(object.optString("resource_bucket"));
                JSONObject userInfoJson = object.optJSONObject("user_info");
                if (userInfoJson == null) {
                    resource.setAuthorInfo(null);
                } else {
                    resource.setAuthorInfo(ResourceAuthorInfo.parse(userInfoJson));
                }
                return resource;
            } else if (KIND_OP.equals(type)) {
                PostResource resource = new PostResource();
                HomeOpInfo homeOpInfo = new HomeOpInfo();
                homeOpInfo.showAdMark = detail.optInt("ad_mark") == 1;
                homeOpInfo.buttonText = detail.optString("button_text");
                homeOpInfo.description = detail.optString("description");
                detail.optInt("display_rule");
                homeOpInfo.iconUrl = detail.optString("icon");
                homeOpInfo.jumpUrl = detail.optString("jump_url");
                homeOpInfo.landingType = detail.optInt("landingtype", 1);
                detail.optInt("position");
                homeOpInfo.posterUrl = detail.optString("poster_url");
                homeOpInfo.style = detail.optInt("style", 1);
                homeOpInfo.title = detail.optString("title");
                // only video operations get media type 1, every other type gets 0
                switch (detail.optString("type")) {
                    case KIND_VIDEO:
                        homeOpInfo.mediaType = 1;
                        break;
                    default:
                        homeOpInfo.mediaType = 0;
                        break;
                }
                homeOpInfo.videoUrl = detail.optString("video_url");
                resource.homeOpInfo = homeOpInfo;
                
                if (resource.getHomeOpInfo() == null) {
                    return null;
                }
                resource.setKind(KIND_OP);
                resource.setResourceId(object.optString("res_id"));
                resource.setResourceBucket(object.optString("resource_bucket"));
                return resource;
            } else if (KIND_TRENDING.equals(type)) {
                PostResource resource = new PostResource();
                resource.hotTrendingInfo = new HotTrendingInfo();
                try {
                    resource.hotTrendingInfo.displayName = detail.optString("display_name");
                    resource.hotTrendingInfo.parseInfo(detail.getJSONArray("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (resource.getHotTrendingInfo() == null) {
                    return null;
                }
                resource.setKind(KIND_TRENDING);
                resource.setResourceId(object.optString("res_id"));
                resource.setResourceBucket(object.optString("resource_bucket"));
                return resource;
            } else {
                // Plain posts take identity, title, poster, link, size and category from detail.
                // Publish id, counts, flags and author come from the outer object.
                PostResource resource = new PostResource();
                resource.setId(detail.optString("id"));
                resource.setResourceId(detail.optString("resource_id"));
                resource.setTitle(detail.optString("title"));
                resource.setPosterUrl(detail.optString("poster"));
                resource.setJumpUrl(detail.optString("slate"));
                // An empty or missing kind falls back to p_type, so either key can name the media
                // type.
                String kind = detail.optString("kind");
                if (TextUtils.isEmpty(kind)) {
                    kind = detail.optString("p_type");
                }
                resource.setKind(kind);
                resource.setDuration(detail.optString("duration"));
                resource.setCategory(detail.optInt("category_id"));
                resource.setWidth(detail.optInt("width"));
                resource.setHeight(detail.optInt("height"));
                
                // pub_id is read as a number and turned into text, so a missing or non-numeric
                // pub_id becomes "0" rather than null.
                resource.setPublishId(String.valueOf(object.optInt("pub_id")));
                // This overwrites the resource_id taken from detail above, so the outer res_id
                // wins, and a missing res_id leaves an empty string.
                resource.setResourceId(object.optString("res_id"));
                resource.setResourceBucket(object.optString("resource_bucket"));
                resource.setShareCount(object.optInt("share_count"));
                resource.setLikeCount(object.optInt("fav_count"));
                resource.setViewNum(object.optInt("play_count"));
                resource.setIsDelete(object.optBoolean("is_deleted"));

                resource.setLiked(object.optBoolean("have_fav"));
                
                resource.setShareCount(object.optInt("share_count"));

                // A missing user_info gives a null author. An empty user_info object also ends up
                // null, because ResourceAuthorInfo.parse returns null for it.
                JSONObject userInfoJson = object.optJSONObject("user_info");
                if (userInfoJson == null) {
                    resource.setAuthorInfo(null);
                } else {
                    resource.setAuthorInfo(ResourceAuthorInfo.parse(userInfoJson));
                }
                return resource;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Builds the advert payload from an advert entry's detail, and the result is never null.
     * Scalar keys fall back to empty strings and 0. Nested lists and objects become null when
     * their key is absent, and each list skips entries that are not JSON objects instead of
     * failing as a whole.
     */
    public static OldAdvertResource parseAdvertDetailReal(JSONObject resourceInfo) {
        OldAdvertResource advertResource = new OldAdvertResource();
        advertResource.id = resourceInfo.optString("advert_id");
        advertResource.channel = resourceInfo.optString("channel");
        advertResource.clickMonitorUrl = resourceInfo.optString("click_report_url");
        advertResource.category = resourceInfo.optString("category");
        
        JSONArray channelUnitIdsJsonArray = resourceInfo.optJSONArray("channel_unit_ids");
        // An absent channel_unit_ids gives null, while a present but empty array gives an empty
        // list, so readers of channelUnitIds see both.
        if (channelUnitIdsJsonArray == null) {
            advertResource.channelUnitIds = null;
        } else {
            List<OldAdvertResource.AdvertAttachment> attachments = new ArrayList<>(channelUnitIdsJsonArray.length());
            for (int i = 0; i < channelUnitIdsJsonArray.length(); ++i) {
                try {
                    // getJSONObject throws for an element that is not an object. The catch drops
                    // that element and the loop goes on, so the list can end up shorter than the
                    // array.
                    JSONObject unitIdJsonObject = channelUnitIdsJsonArray.getJSONObject(i);
                    if (unitIdJsonObject != null) {
                        OldAdvertResource.AdvertAttachment attachment = new OldAdvertResource.AdvertAttachment();
                        attachment.unitId = unitIdJsonObject.optString("unit_id");
                        attachments.add(attachment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PostResource.class.getSimpleName();
                    String message = "parseAdvertDetail channel_unit_ids Failure：" + e.getMessage();
                }
            }
            advertResource.channelUnitIds = attachments;
        }
        
        JSONObject contentJson = resourceInfo.optJSONObject("content");
        if (contentJson != null) {
            advertResource.content = parseAdvertContent(contentJson);
        } else {
            advertResource.content = null;
        }
        
        // show_config
        JSONObject showConfigJsonObject = resourceInfo.optJSONObject("show_config");
        // Absent keys take these defaults: duration 5, countdown 2, auto_skip_time 2 and ad_skip
        // 1. interval, order_number, hot_start_interval and timeout become 0, and appear_position
        // becomes an empty string.
        if (showConfigJsonObject != null) {
            OldAdvertResource.DisplayConfig showConfig = new OldAdvertResource.DisplayConfig();
            showConfig.showDuration = showConfigJsonObject.optInt("duration", 5);
            showConfig.repeatedInterval = showConfigJsonObject.optInt("interval");
            showConfig.orderNumber = showConfigJsonObject.optInt("order_number");
            showConfig.countdownTime = showConfigJsonObject.optInt("countdown", 2);
            showConfig.hotStartInterval = showConfigJsonObject.optInt("hot_start_interval");
            showConfig.timeout = showConfigJsonObject.optInt("timeout");
            showConfig.appearPosition = showConfigJsonObject.optString("appear_position");
            showConfig.autoSkipTime = showConfigJsonObject.optInt("auto_skip_time", 2);
            showConfig.adSkip = showConfigJsonObject.optInt("ad_skip", 1);
            advertResource.showConfig = showConfig;
        } else {
            advertResource.showConfig = null;
        }
        
        JSONArray slavesJsonArray = resourceInfo.optJSONArray("slaves");
        if (slavesJsonArray == null) {
            advertResource.slaves = null;
        } else {
            // Each slave becomes an AdvertGroup with its own channel, unit ids, creative, report
            // URLs and fetch timeout. A slave that is not an object is skipped through the catch
            // below.
            List<OldAdvertResource.AdvertGroup> advertGroups = new ArrayList<>(slavesJsonArray.length());
            for (int i = 0; i < slavesJsonArray.length(); ++i) {
                try {
                    JSONObject slaveJsonObject = slavesJsonArray.getJSONObject(i);
                    if (slaveJsonObject == null) {
                        continue;
                    }
                    OldAdvertResource.AdvertGroup advertGroup = new OldAdvertResource.AdvertGroup();
                    advertGroup.channel = slaveJsonObject.optString("channel");
                    JSONArray slaveChannelUnitIdsJsonArray = slaveJsonObject.optJSONArray("channel_unit_ids");
                    // Unlike the top-level list, an empty unit-id array here is stored as null
                    // rather than as an empty list.
                    if (slaveChannelUnitIdsJsonArray == null || slaveChannelUnitIdsJsonArray.length() <= 0) {
                        advertGroup.channelUnitIds = null;
                    } else {
                        List<OldAdvertResource.AdvertAttachment> attachments = new ArrayList<>(slaveChannelUnitIdsJsonArray.length());
                        for (int ii = 0; ii < slaveChannelUnitIdsJsonArray.length(); ++ii) {
                            try {
                                JSONObject unitIdJsonObject = slaveChannelUnitIdsJsonArray.getJSONObject(ii);
                                if (unitIdJsonObject != null) {
                                    OldAdvertResource.AdvertAttachment attachment = new OldAdvertResource.AdvertAttachment();
                                    attachment.unitId = unitIdJsonObject.optString("unit_id");
                                    attachments.add(attachment);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PostResource.class.getSimpleName();
                                String message = "parseAdvertDetail slave " +
                                        "channel_unit_ids Failure：" + e.getMessage();
                            }
                        }
                        advertGroup.channelUnitIds = attachments;
                    }
                    // contentJson is reused from the top-level content lookup. It is reassigned
                    // for every slave, so one slave's creative never carries over into the next.
                    contentJson = slaveJsonObject.optJSONObject("content");
                    if (contentJson != null) {
                        advertGroup.content = parseAdvertContent(contentJson);
                    } else {
                        advertGroup.content = null;
                    }
                    advertGroup.showMonitorUrl = slaveJsonObject.optString("show_report_url");
                    advertGroup.clickMonitorUrl = slaveJsonObject.optString("click_report_url");
                    advertGroup.timeout = slaveJsonObject.optInt("channel_fetch_timeout");
                    advertGroups.add(advertGroup);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PostResource.class.getSimpleName();
                    String message = "parseAdvertDetail slaves Failure：" + e.getMessage();
                }
            }
            advertResource.slaves = advertGroups;
        }
        
        advertResource.posId = resourceInfo.optString("pos_id");
        advertResource.setPosition(resourceInfo.optInt("position"));
        advertResource.showMonitorUrl = resourceInfo.optString("show_report_url");
        advertResource.style = resourceInfo.optInt("style");
        // Only nickname and icon are kept from the advert's own user_info. This is separate from
        // the resource's author, which parse reads from the outer entry.
        JSONObject userInfoJson = resourceInfo.optJSONObject("user_info");
        if (userInfoJson == null) {
            advertResource.setUserInfo(null);
        } else {
            OldAdvertResource.UserInfo userInfo = new OldAdvertResource.UserInfo();
            userInfo.setNickname(userInfoJson.optString("nickname"));
            userInfo.setIcon(userInfoJson.optString("icon"));
            advertResource.setUserInfo(userInfo);
        }
        advertResource.timeout = resourceInfo.optInt("channel_fetch_timeout");
        
        return advertResource;
    }
    
    /**
     * Builds a gambling-card item from a card entry. tabId and cardIndex come from the caller, not
     * from the JSON, and are stored on the card. The returned resource has only kind and
     * gamblingCard set. object must not be null, because it is read at once.
     */
    public static PostResource parseGamblingCard(JSONObject object, int tabId, int cardIndex) {
        PostResource resource = new PostResource();
        GamblingCard gamblingCard = new GamblingCard();
        gamblingCard.tabId = tabId;
        gamblingCard.cardIndex = cardIndex;
        
        gamblingCard.backgroundUrl = object.optString("cover");
        gamblingCard.id = object.optInt("id");
        gamblingCard.locked = object.optBoolean("is_locked");
        gamblingCard.type = object.optInt("type");
        // Maps the numeric card type to a kind string. Any type not listed, including the 0 that
        // optInt gives for a missing type, leaves kind null.
        switch (gamblingCard.type) {
            case 49:
                resource.setKind("card");
                break;
            case 50:
                resource.setKind("lotto");
                break;
            case 10003:
                resource.setKind("wheel");
                break;
            case 10004:
                resource.setKind("cash");
                break;
        }
        JSONObject detail = object.optJSONObject("detail");
        // Without detail, the card keeps only the fields read above from the outer object.
        if (detail != null) {
            JSONObject bonusJson = detail.optJSONObject("show_big_prize");
            if (bonusJson != null) {
                gamblingCard.bonus = bonusJson.optInt("amount");
                gamblingCard.bonusType = bonusJson.optInt("type");
            }
            // round defaults to -1 and remain_free_count to 0 when absent. The announce and
            // silence values are read as longs and become 0 when missing.
            gamblingCard.round = detail.optInt("round", -1);
            gamblingCard.setState(detail.optInt("state"));
            gamblingCard.announcedAfter = detail.optLong("announce_after");
            gamblingCard.announcedAt = detail.optLong("announce_at");
            gamblingCard.silenceAfter = detail.optLong("silence_after");
            gamblingCard.silenceAt = detail.optLong("silence_at");
            gamblingCard.freeToEditCount = detail.optInt("remain_free_count", 0);
            JSONArray imageArray = detail.optJSONArray("target_images");
            if (imageArray != null) {
                try {
                    gamblingCard.jumpUrl = imageArray.get(0).toString();
                } catch (JSONException e) {
                    // no usable first image: leave it unset
                }
            }
        }
        resource.gamblingCard = gamblingCard;
        return resource;
    }
    
    public void setResourceBucket(String resourceBucket) {
        this.resourceBucket = resourceBucket;
    }
    
    public String getResourceBucket() {
        return resourceBucket;
    }
    
    /**
     * Both author accessors return null when the item has no author. This covers operation and
     * trending items, whose parse branches never set one.
     */
    public String getAuthorId() {
        if (authorInfo != null) {
            return authorInfo.getUid();
        } else {
            return null;
        }
    }
    
    public String getAuthorName() {
        if (authorInfo != null) {
            return authorInfo.getNickname();
        } else {
            return null;
        }
    }
    
    public ResourceAuthorInfo getAuthorInfo() {
        return authorInfo;
    }
    
    public void setAuthorInfo(ResourceAuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }
    
    public String getPublishId() {
        return publishId;
    }
    
    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }
    
    public String getResourceId() {
        return resourceId;
    }
    
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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
    
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    
    public String getKind() {
        return kind;
    }
    
    public void setKind(String kind) {
        this.kind = kind;
    }
    
    /**
     * Alias of getKind; getPublishTitle likewise returns title.
     */
    public String getResourceType() {
        return kind;
    }
    
    public int getShareCount() {
        return shareCount;
    }
    
    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
    
    public int getCategory() {
        return category;
    }
    
    public void setCategory(int category) {
        this.category = category;
    }
    
    public boolean isLiked() {
        return liked;
    }
    
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
    
    public String getJumpUrl() {
        return jumpUrl;
    }
    
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
    
    public int getViewCount() {
        return viewCount;
    }
    
    public void setViewNum(int viewCount) {
        this.viewCount = viewCount;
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
    
    public String getLocalFilePath() {
        return localFilePath;
    }
    
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
    
    public int getLikeCount() {
        return likeCount;
    }
    
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    
    public boolean isDelete() {
        return deleted;
    }
    
    public void setIsDelete(boolean delete) {
        this.deleted = delete;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * liked goes out as one byte, either 1 or 0. Null strings and null nested parcelables are
     * written as nulls and come back as null.
     */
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
        dest.writeString(this.resourceBucket);
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.localFilePath);
        dest.writeInt(this.pictureNum);
        dest.writeString(this.subTitle);
        dest.writeParcelable(this.advertResource, flags);
        dest.writeParcelable(this.gamblingCard, flags);
    }
    
    public OldAdvertResource getAdvertResource() {
        return advertResource;
    }
    
    public GamblingCard getGamblingCard() {
        return gamblingCard;
    }
    
    public HomeOpInfo getHomeOpInfo() {
        return homeOpInfo;
    }
    
    public HotTrendingInfo getHotTrendingInfo() {
        return hotTrendingInfo;
    }
    
    public int getPictureNum() {
        return pictureNum;
    }
    
    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }
    
    public String getSubTitle() {
        return subTitle;
    }
    
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    
    public String getPublishTitle() {
        return title;
    }
}
