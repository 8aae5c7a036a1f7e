/*
 * Holds one ad placement's settings from the server together with client-side bookkeeping about
 * requests, display and reporting, and lets the whole record travel through an Android Parcel.
 * writeToParcel flattens every field in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two methods together fix one wire
 * layout. Fields are public and are also exposed through plain getters and setters, so state can
 * be changed either way with no validation. The cus-prefixed fields start empty after the
 * no-argument constructor, are filled in later by callers, and travel in the same parcel as the
 * server fields.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvertResource implements Parcelable {


    /**
     * The parcel methods handle these fields in exactly this declaration order. A new field has to
     * be read and written at the same position in both methods, or every field after it is decoded
     * from the wrong bytes.
     */
    public String advert_id;
    public String channel;
    /**
     * A null list survives a round trip: writeTypedList writes a length of -1, and
     * createTypedArrayList turns that back into null. An empty list comes back as a new empty
     * list.
     */
    public List<UnitIdBean> channel_unit_ids;
    public String click_report_url;
    public String category;
    public ContentBean content;
    public String pos_id;
    public String position;
    public ShowConfigBean show_config;
    public String show_report_url;
    /**
     * Boxed so that an absent value stays null. It is written with writeValue, which prefixes a
     * type tag, because writeInt has no way to express null.
     */
    public Integer style;
    public List<SlaveBean> slaves;
    public Integer times;
    public Integer index;
    public UserInfoBean user_info;
    public Integer channel_fetch_timeout;
    public String ad_type;


    /******************************  for statistic  ******************************/
    public Long cusRequestStartTimestamp;// 广告请求发起时间
    public Long cusRequestEndTimestamp;// 广告请求完成时间
    public Long cusStartShowTimestamp;// 广告开始显示时间
    public String cusErrorMsg;//记录请求异常描述
    public Long cusErrorCode;//记录请求异常码
    public String cusCurrentUseUnitId;//当前使用的unitId
    /**
     * Primitive, so it starts false. It is flattened as a single byte, and any non-zero byte reads
     * back as true.
     */
    public boolean cusHasPreloaded;

    /******************************  for show detail info  ******************************/
    public String cusAdType;
    public Long cusMaterialStartShowTimestamp;//记录广告素材开始显示时间
    public Long cusMaterialEndShowTimestamp;//记录广告素材结束显示时间
    public String cusAppName;
    public String cusGaid;
    public String cusAid;
    public String cusAdMaterialId;
    public String cusAdTitle;
    public String cusAdDesc;
    public String cusAdSocialText;
    public String cusAdIcon;
    public String cusAdUrl;
    public String cusAdExt;
    public boolean cusReportedPv;// 是否已上报 pv
    /******************************  for show detail info  ******************************/
    /******************************  for statistic  ******************************/

    public AdvertResource(Parcel in) {
        // Must read in exactly the order writeToParcel writes. A Parcel stores no field names, so
        // swapping two reads of the same kind, say two strings, silently exchanges their values
        // instead of failing.
        advert_id = in.readString();
        channel = in.readString();
        // Each element is rebuilt by UnitIdBean.CREATOR, and a null list written by writeTypedList
        // comes back as null.
        channel_unit_ids = in.createTypedArrayList(UnitIdBean.CREATOR);
        click_report_url = in.readString();
        category = in.readString();
        // The class loader lets readParcelable resolve the class name stored in the parcel. A null
        // content written by writeParcelable reads back as null.
        content = in.readParcelable(ContentBean.class.getClassLoader());
        pos_id = in.readString();
        position = in.readString();
        show_config = in.readParcelable(ShowConfigBean.class.getClassLoader());
        show_report_url = in.readString();
        // readValue returns Object, so the cast restores the boxed type. A null written by
        // writeValue returns null here, and the cast accepts it.
        style = (Integer) in.readValue(Integer.class.getClassLoader());
        slaves = in.createTypedArrayList(SlaveBean.CREATOR);
        times = (Integer) in.readValue(Integer.class.getClassLoader());
        index = (Integer) in.readValue(Integer.class.getClassLoader());
        user_info = in.readParcelable(UserInfoBean.class.getClassLoader());
        channel_fetch_timeout = (Integer) in.readValue(Integer.class.getClassLoader());
        ad_type = in.readString();
        cusRequestStartTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        cusRequestEndTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        cusStartShowTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        cusErrorMsg = in.readString();
        cusErrorCode = (Long) in.readValue(Long.class.getClassLoader());
        cusCurrentUseUnitId = in.readString();
        // Booleans travel as one byte: true was written as 1, and the non-zero test maps it back
        // to true.
        cusHasPreloaded = in.readByte() != 0;
        cusAdType = in.readString();
        cusMaterialStartShowTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        cusMaterialEndShowTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        cusAppName = in.readString();
        cusGaid = in.readString();
        cusAid = in.readString();
        cusAdMaterialId = in.readString();
        cusAdTitle = in.readString();
        cusAdDesc = in.readString();
        cusAdSocialText = in.readString();
        cusAdIcon = in.readString();
        cusAdUrl = in.readString();
        cusAdExt = in.readString();
        // Last item read, mirroring the final writeByte. A read added after it without a matching
        // write would run past the data this object wrote.
        cusReportedPv = in.readByte() != 0;
    }

    /**
     * Leaves every object field null and both booleans false. Callers fill the instance through
     * the public fields or the setters.
     */
    public AdvertResource() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract the Parcel constructor relies on. Strings use
        // writeString, nullable Integer and Long use writeValue, nested objects use
        // writeParcelable and lists use writeTypedList, each matching the reader call at the same
        // position.
        dest.writeString(advert_id);
        dest.writeString(channel);
        dest.writeTypedList(channel_unit_ids);
        dest.writeString(click_report_url);
        dest.writeString(category);
        // flags are passed down so nested objects are written under the same flags as this one.
        dest.writeParcelable(content, flags);
        dest.writeString(pos_id);
        dest.writeString(position);
        dest.writeParcelable(show_config, flags);
        dest.writeString(show_report_url);
        dest.writeValue(style);
        dest.writeTypedList(slaves);
        dest.writeValue(times);
        dest.writeValue(index);
        dest.writeParcelable(user_info, flags);
        dest.writeValue(channel_fetch_timeout);
        dest.writeString(ad_type);

        // Client-side statistics follow the server fields, still in declaration order. A Long
        // timestamp that was never set is written as null and stays null after reading.
        dest.writeValue(cusRequestStartTimestamp);
        dest.writeValue(cusRequestEndTimestamp);
        dest.writeValue(cusStartShowTimestamp);
        dest.writeString(cusErrorMsg);
        dest.writeValue(cusErrorCode);
        dest.writeString(cusCurrentUseUnitId);
        // Maps true to 1 and false to 0, matching the non-zero test on the read side.
        dest.writeByte((byte) (cusHasPreloaded ? 1 : 0));
        dest.writeString(cusAdType);
        dest.writeValue(cusMaterialStartShowTimestamp);
        dest.writeValue(cusMaterialEndShowTimestamp);
        dest.writeString(cusAppName);
        dest.writeString(cusGaid);
        dest.writeString(cusAid);
        dest.writeString(cusAdMaterialId);
        dest.writeString(cusAdTitle);
        dest.writeString(cusAdDesc);
        dest.writeString(cusAdSocialText);
        dest.writeString(cusAdIcon);
        dest.writeString(cusAdUrl);
        dest.writeString(cusAdExt);
        dest.writeByte((byte) (cusReportedPv ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero reports no special contents, such as file descriptors, for this object. The nested
        // objects' own reports are not merged in.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel delegates to
     * the Parcel constructor, and newArray supplies typed arrays for array reads.
     */
    public static final Creator<AdvertResource> CREATOR = new Creator<AdvertResource>() {
        @Override
        public AdvertResource createFromParcel(Parcel in) {
            return new AdvertResource(in);
        }

        @Override
        public AdvertResource[] newArray(int size) {
            return new AdvertResource[size];
        }
    };

    /**
     * Accessors return the stored values as they are, with no defaulting. Boxed numbers come back
     * null when they were never set or were parcelled as null.
     */
    public String getAd_type() {
        return ad_type;
    }

    public String getAdvert_id() {
        return advert_id;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public Integer getChannel_fetch_timeout() {
        return channel_fetch_timeout;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up in this object
     * and in its next parcel.
     */
    public List<UnitIdBean> getChannel_unit_ids() {
        return channel_unit_ids;
    }

    public String getClick_report_url() {
        return click_report_url;
    }

    public ContentBean getContent() {
        return content;
    }

    public String getCusAdDesc() {
        return cusAdDesc;
    }

    public String getCusAdExt() {
        return cusAdExt;
    }

    public String getCusAdIcon() {
        return cusAdIcon;
    }

    public String getCusAdMaterialId() {
        return cusAdMaterialId;
    }

    public String getCusAdSocialText() {
        return cusAdSocialText;
    }

    public String getCusAdTitle() {
        return cusAdTitle;
    }

    public String getCusAdType() {
        return cusAdType;
    }

    public String getCusAdUrl() {
        return cusAdUrl;
    }

    public String getCusAid() {
        return cusAid;
    }

    public String getCusAppName() {
        return cusAppName;
    }

    public String getCusCurrentUseUnitId() {
        return cusCurrentUseUnitId;
    }

    public Long getCusErrorCode() {
        return cusErrorCode;
    }

    public String getCusErrorMsg() {
        return cusErrorMsg;
    }

    public String getCusGaid() {
        return cusGaid;
    }

    public Long getCusMaterialEndShowTimestamp() {
        return cusMaterialEndShowTimestamp;
    }

    public Long getCusMaterialStartShowTimestamp() {
        return cusMaterialStartShowTimestamp;
    }

    public Long getCusRequestEndTimestamp() {
        return cusRequestEndTimestamp;
    }

    public Long getCusRequestStartTimestamp() {
        return cusRequestStartTimestamp;
    }

    public Long getCusStartShowTimestamp() {
        return cusStartShowTimestamp;
    }

    public Integer getIndex() {
        return index;
    }

    public String getPos_id() {
        return pos_id;
    }

    public String getPosition() {
        return position;
    }

    public ShowConfigBean getShow_config() {
        return show_config;
    }

    public String getShow_report_url() {
        return show_report_url;
    }

    public List<SlaveBean> getSlaves() {
        return slaves;
    }

    public Integer getStyle() {
        return style;
    }

    public Integer getTimes() {
        return times;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public boolean isCusHasPreloaded() {
        return cusHasPreloaded;
    }

    public boolean isCusReportedPv() {
        return cusReportedPv;
    }

    /**
     * Setters store the argument as given, with no null check or copy. A null stored here is
     * parcelled as null and read back as null.
     */
    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannel_fetch_timeout(Integer channel_fetch_timeout) {
        this.channel_fetch_timeout = channel_fetch_timeout;
    }

    public void setChannel_unit_ids(List<UnitIdBean> channel_unit_ids) {
        this.channel_unit_ids = channel_unit_ids;
    }

    public void setClick_report_url(String click_report_url) {
        this.click_report_url = click_report_url;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setCusAdDesc(String cusAdDesc) {
        this.cusAdDesc = cusAdDesc;
    }

    public void setCusAdExt(String cusAdExt) {
        this.cusAdExt = cusAdExt;
    }

    public void setCusAdIcon(String cusAdIcon) {
        this.cusAdIcon = cusAdIcon;
    }

    public void setCusAdMaterialId(String cusAdMaterialId) {
        this.cusAdMaterialId = cusAdMaterialId;
    }

    public void setCusAdSocialText(String cusAdSocialText) {
        this.cusAdSocialText = cusAdSocialText;
    }

    public void setCusAdTitle(String cusAdTitle) {
        this.cusAdTitle = cusAdTitle;
    }

    public void setCusAdType(String cusAdType) {
        this.cusAdType = cusAdType;
    }

    public void setCusAdUrl(String cusAdUrl) {
        this.cusAdUrl = cusAdUrl;
    }

    public void setCusAid(String cusAid) {
        this.cusAid = cusAid;
    }

    public void setCusAppName(String cusAppName) {
        this.cusAppName = cusAppName;
    }

    public void setCusCurrentUseUnitId(String cusCurrentUseUnitId) {
        this.cusCurrentUseUnitId = cusCurrentUseUnitId;
    }

    public void setCusErrorCode(Long cusErrorCode) {
        this.cusErrorCode = cusErrorCode;
    }

    public void setCusErrorMsg(String cusErrorMsg) {
        this.cusErrorMsg = cusErrorMsg;
    }

    public void setCusGaid(String cusGaid) {
        this.cusGaid = cusGaid;
    }

    public void setCusHasPreloaded(boolean cusHasPreloaded) {
        this.cusHasPreloaded = cusHasPreloaded;
    }

    public void setCusMaterialEndShowTimestamp(Long cusMaterialEndShowTimestamp) {
        this.cusMaterialEndShowTimestamp = cusMaterialEndShowTimestamp;
    }

    public void setCusMaterialStartShowTimestamp(Long cusMaterialStartShowTimestamp) {
        this.cusMaterialStartShowTimestamp = cusMaterialStartShowTimestamp;
    }

    public void setCusReportedPv(boolean cusReportedPv) {
        this.cusReportedPv = cusReportedPv;
    }

    public void setCusRequestEndTimestamp(Long cusRequestEndTimestamp) {
        this.cusRequestEndTimestamp = cusRequestEndTimestamp;
    }

    public void setCusRequestStartTimestamp(Long cusRequestStartTimestamp) {
        this.cusRequestStartTimestamp = cusRequestStartTimestamp;
    }

    public void setCusStartShowTimestamp(Long cusStartShowTimestamp) {
        this.cusStartShowTimestamp = cusStartShowTimestamp;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setShow_config(ShowConfigBean show_config) {
        this.show_config = show_config;
    }

    public void setShow_report_url(String show_report_url) {
        this.show_report_url = show_report_url;
    }

    public void setSlaves(List<SlaveBean> slaves) {
        this.slaves = slaves;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }
}
