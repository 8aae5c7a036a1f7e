/*
 * Describes one ad entry: its channel, a per-channel fetch timeout, a nested ContentBean, click
 * and show report URLs, an ad type and a list of UnitIdBean entries, plus three cus-prefixed
 * fields that also travel through the Parcel. The nested content and the list are parcelled by
 * ContentBean's and UnitIdBean's own parcel code, so a change to their parcel order changes this
 * object's Parcel layout too.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 广告详细信息
 */
public class SlaveBean implements Parcelable {
  /**
   * 以 cus 开头的字段为本地使用
   * cusHasPreloaded: 用于标记是否预加载过
   * cusErrorMsg: 出错信息
   */

  public String channel;
  public int channel_fetch_timeout;
  public ContentBean content;
  public String click_report_url;
  public String show_report_url;
  public String ad_type;
  public List<UnitIdBean> channel_unit_ids;

  /**
   * Starts false. It is parcelled as one byte (1 for true, 0 for false) and read back as true for
   * any nonzero byte.
   */
  public boolean cusHasPreloaded = false;
  public String cusErrorMsg;
  /**
   * Boxed so it can be null, meaning no error code. writeValue/readValue carry that null; passing
   * it to writeLong would unbox it and throw NullPointerException.
   */
  public Long cusErrorCode;

  public SlaveBean() {
  }

  public String getAd_type() {
    return ad_type;
  }

  public String getChannel() {
    return channel;
  }

  public int getChannel_fetch_timeout() {
    return channel_fetch_timeout;
  }

  public List<UnitIdBean> getChannel_unit_ids() {
    return channel_unit_ids;
  }

  public String getClick_report_url() {
    return click_report_url;
  }

  public ContentBean getContent() {
    return content;
  }

  public Long getCusErrorCode() {
    return cusErrorCode;
  }

  public String getCusErrorMsg() {
    return cusErrorMsg;
  }

  public String getShow_report_url() {
    return show_report_url;
  }

  public boolean isCusHasPreloaded() {
    return cusHasPreloaded;
  }

  public void setAd_type(String ad_type) {
    this.ad_type = ad_type;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setChannel_fetch_timeout(int channel_fetch_timeout) {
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

  public void setCusErrorCode(Long cusErrorCode) {
    this.cusErrorCode = cusErrorCode;
  }

  public void setCusErrorMsg(String cusErrorMsg) {
    this.cusErrorMsg = cusErrorMsg;
  }

  public void setCusHasPreloaded(boolean cusHasPreloaded) {
    this.cusHasPreloaded = cusHasPreloaded;
  }

  public void setShow_report_url(String show_report_url) {
    this.show_report_url = show_report_url;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel order differs from the declaration order: channel_unit_ids goes second and
    // channel_fetch_timeout sixth, and the constructor must follow this same sequence.
    dest.writeString(this.channel);
    // Writes the element count, then each UnitIdBean through its own writeToParcel;
    // createTypedArrayList with UnitIdBean.CREATOR reads it back into a new ArrayList.
    dest.writeTypedList(this.channel_unit_ids);
    // Writes ContentBean's class name followed by its fields, so the reader needs a class loader
    // that can find ContentBean and its CREATOR.
    dest.writeParcelable(this.content, flags);
    dest.writeString(this.click_report_url);
    dest.writeString(this.show_report_url);
    dest.writeInt(this.channel_fetch_timeout);
    dest.writeString(this.ad_type);
    dest.writeByte(cusHasPreloaded ? (byte) 1 : (byte) 0);
    dest.writeString(this.cusErrorMsg);
    dest.writeValue(cusErrorCode);
  }

  public SlaveBean(Parcel in) {
    this.channel = in.readString();
    this.channel_unit_ids = in.createTypedArrayList(UnitIdBean.CREATOR);
    // ContentBean's class loader lets readParcelable resolve the class name that writeParcelable
    // wrote.
    this.content = in.readParcelable(ContentBean.class.getClassLoader());
    this.click_report_url = in.readString();
    this.show_report_url = in.readString();
    this.channel_fetch_timeout = in.readInt();
    this.ad_type = in.readString();
    this.cusHasPreloaded = in.readByte() != 0;
    this.cusErrorMsg = in.readString();
    // readValue returns an Object that is cast back to Long; a null written above comes back as
    // null.
    this.cusErrorCode = (Long) in.readValue(Long.class.getClassLoader());
  }


  /**
   * Android looks up this field named CREATOR when a SlaveBean is read from a Parcel.
   */
  public static final Creator<SlaveBean> CREATOR = new Creator<SlaveBean>() {
    @Override
    public SlaveBean createFromParcel(Parcel source) {
      return new SlaveBean(source);
    }

    @Override
    public SlaveBean[] newArray(int size) {
      return new SlaveBean[size];
    }
  };
}
