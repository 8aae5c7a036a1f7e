/*
 * Carries display settings as fourteen int fields and one String, each exposed both as a public
 * field and through a getter/setter pair, and moves them across Android Parcels. writeToParcel and
 * the Parcel constructor are a matched pair, and CREATOR calls the constructor. Nothing here
 * checks or relates the values, so each one keeps whatever was set or read.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告展示配置
 */
public class ShowConfigBean implements Parcelable {

  /**
   * Every int field defaults to 0, so a fresh or unfilled instance reports 0 for every setting; no
   * getter substitutes a fallback.
   */
  public int ad_skip;
  public int auto_skip_time;
  public int before_after_appear_rate;
  public int countdown;
  public int duration;
  public int first_appear_time;
  public int hot_start_interval;
  public int interval;
  public int interval_time;
  public int order_number;
  public int per_play_time_appear;
  public int play_percent;
  public int timeout;

  /**
   * Declared apart from the block above but parcelled last, so a new field must go at the same
   * position in both writeToParcel and the Parcel constructor.
   */
  public int video_pre_ad_least_duration;
  /**
   * The only String field: it is declared last yet is written and read second, right after
   * ad_skip; a null value survives the round trip through writeString/readString.
   */
  public String appear_position;


  public ShowConfigBean() {
  }

  public int getAd_skip() {
    return ad_skip;
  }

  public String getAppear_position() {
    return appear_position;
  }

  public int getAuto_skip_time() {
    return auto_skip_time;
  }

  public int getBefore_after_appear_rate() {
    return before_after_appear_rate;
  }

  public int getCountdown() {
    return countdown;
  }

  public int getDuration() {
    return duration;
  }

  public int getFirst_appear_time() {
    return first_appear_time;
  }

  public int getHot_start_interval() {
    return hot_start_interval;
  }

  public int getInterval() {
    return interval;
  }

  public int getInterval_time() {
    return interval_time;
  }

  public int getOrder_number() {
    return order_number;
  }

  public int getPer_play_time_appear() {
    return per_play_time_appear;
  }

  public int getPlay_percent() {
    return play_percent;
  }

  public int getTimeout() {
    return timeout;
  }

  public int getVideo_pre_ad_least_duration() {
    return video_pre_ad_least_duration;
  }

  public void setAd_skip(int ad_skip) {
    this.ad_skip = ad_skip;
  }

  public void setAppear_position(String appear_position) {
    this.appear_position = appear_position;
  }

  public void setAuto_skip_time(int auto_skip_time) {
    this.auto_skip_time = auto_skip_time;
  }

  public void setBefore_after_appear_rate(int before_after_appear_rate) {
    this.before_after_appear_rate = before_after_appear_rate;
  }

  public void setCountdown(int countdown) {
    this.countdown = countdown;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setFirst_appear_time(int first_appear_time) {
    this.first_appear_time = first_appear_time;
  }

  public void setHot_start_interval(int hot_start_interval) {
    this.hot_start_interval = hot_start_interval;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setInterval_time(int interval_time) {
    this.interval_time = interval_time;
  }

  public void setOrder_number(int order_number) {
    this.order_number = order_number;
  }

  public void setPer_play_time_appear(int per_play_time_appear) {
    this.per_play_time_appear = per_play_time_appear;
  }

  public void setPlay_percent(int play_percent) {
    this.play_percent = play_percent;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setVideo_pre_ad_least_duration(int video_pre_ad_least_duration) {
    this.video_pre_ad_least_duration = video_pre_ad_least_duration;
  }


  @Override
  public int describeContents() {
    // 0 means no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is alphabetical by field name, which puts appear_position second. The
    // constructor below reads the same sequence; if the two disagree, each later field receives a
    // neighbour's value.
    dest.writeInt(this.ad_skip);
    dest.writeString(this.appear_position);
    dest.writeInt(this.auto_skip_time);
    dest.writeInt(this.before_after_appear_rate);
    dest.writeInt(this.countdown);
    dest.writeInt(this.duration);
    dest.writeInt(this.first_appear_time);
    dest.writeInt(this.hot_start_interval);
    dest.writeInt(this.interval);
    dest.writeInt(this.interval_time);
    dest.writeInt(this.order_number);
    dest.writeInt(this.per_play_time_appear);
    dest.writeInt(this.play_percent);
    dest.writeInt(this.timeout);
    dest.writeInt(this.video_pre_ad_least_duration);
  }

  public ShowConfigBean(Parcel in) {
    // This must mirror writeToParcel one for one. For example, swapping the ad_skip and
    // appear_position reads would read an int where a String was written and misread every field
    // that follows.
    this.ad_skip = in.readInt();
    this.appear_position = in.readString();
    this.auto_skip_time = in.readInt();
    this.before_after_appear_rate = in.readInt();
    this.countdown = in.readInt();
    this.duration = in.readInt();
    this.first_appear_time = in.readInt();
    this.hot_start_interval = in.readInt();
    this.interval = in.readInt();
    this.interval_time = in.readInt();
    this.order_number = in.readInt();
    this.per_play_time_appear = in.readInt();
    this.play_percent = in.readInt();
    this.timeout = in.readInt();
    this.video_pre_ad_least_duration = in.readInt();
  }

  /**
   * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<ShowConfigBean> CREATOR = new Parcelable.Creator<ShowConfigBean>() {
    @Override
    public ShowConfigBean createFromParcel(Parcel source) {
      return new ShowConfigBean(source);
    }

    @Override
    public ShowConfigBean[] newArray(int size) {
      // Only allocates the array; every slot starts null.
      return new ShowConfigBean[size];
    }
  };
}
