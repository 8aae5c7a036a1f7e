/*
 * Holds one ad's content (texts, image, video, icon, links, button label and an int landing type)
 * as public fields that are also reachable through getter/setter pairs, so code may change values
 * either way. The Parcel constructor rebuilds what writeToParcel wrote, and CREATOR calls that
 * constructor. SlaveBean nests one of these and parcels it with writeParcelable.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告内容
 */
public class ContentBean implements Parcelable {
  /**
   * Every String field starts null and stays null until set; writeString and readString carry null
   * through a Parcel, so unset fields stay unset after a round trip.
   */
  public String content_id;
  public String img;
  /**
   * The only int field: it is 0 when unset and is parcelled third with writeInt/readInt, so
   * changing its type shifts every field read after it.
   */
  public int landingtype;
  public String material_type;
  public String name;
  public String url;
  public String desc;
  public String source;
  public String video;
  public String url_type;
  public String sponsor;
  public String icon;
  public String btn_title;

  public ContentBean() {

  }

  public String getBtn_title() {
    return btn_title;
  }

  public String getContent_id() {
    return content_id;
  }

  public String getDesc() {
    return desc;
  }

  public String getIcon() {
    return icon;
  }

  public String getImg() {
    return img;
  }

  public int getLandingtype() {
    return landingtype;
  }

  public String getMaterial_type() {
    return material_type;
  }

  public String getName() {
    return name;
  }

  public String getSource() {
    return source;
  }

  public String getSponsor() {
    return sponsor;
  }

  public String getUrl() {
    return url;
  }

  public String getUrl_type() {
    return url_type;
  }

  public String getVideo() {
    return video;
  }

  public void setBtn_title(String btn_title) {
    this.btn_title = btn_title;
  }

  public void setContent_id(String content_id) {
    this.content_id = content_id;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setLandingtype(int landingtype) {
    this.landingtype = landingtype;
  }

  public void setMaterial_type(String material_type) {
    this.material_type = material_type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setSponsor(String sponsor) {
    this.sponsor = sponsor;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUrl_type(String url_type) {
    this.url_type = url_type;
  }

  public void setVideo(String video) {
    this.video = video;
  }


  @Override
  public int describeContents() {
    // 0 tells the Parcelable contract that no field holds a file descriptor; every field here is a
    // String or an int.
    return 0;
  }

  // url_type, desc, icon and btn_title are parcelled after sponsor
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the wire format: the Parcel constructor must read the same fields, with
    // the same types, in the same order, or every later field comes back shifted. A copy sent
    // through a Parcel returns with every field listed here.
    dest.writeString(this.content_id);
    dest.writeString(this.img);
    dest.writeInt(this.landingtype);
    dest.writeString(this.material_type);
    dest.writeString(this.name);
    dest.writeString(this.source);
    dest.writeString(this.url);
    dest.writeString(this.video);
    dest.writeString(this.sponsor);
    dest.writeString(this.url_type);
    dest.writeString(this.desc);
    dest.writeString(this.icon);
    dest.writeString(this.btn_title);
  }

  /**
   * Reads in exactly the order writeToParcel writes, which differs from the declaration order; for
   * example, source is read sixth and url seventh, though url is declared first.
   */
  public ContentBean(Parcel in) {
    this.content_id = in.readString();
    this.img = in.readString();
    this.landingtype = in.readInt();
    this.material_type = in.readString();
    this.name = in.readString();
    this.source = in.readString();
    this.url = in.readString();
    this.video = in.readString();
    this.sponsor = in.readString();
    this.url_type = in.readString();
    this.desc = in.readString();
    this.icon = in.readString();
    this.btn_title = in.readString();
  }

  /**
   * Android finds this public static field by the name CREATOR when unparcelling, for example when
   * SlaveBean reads its content with readParcelable.
   */
  public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
    @Override
    public ContentBean createFromParcel(Parcel source) {
      return new ContentBean(source);
    }

    @Override
    public ContentBean[] newArray(int size) {
      // Only allocates the array; every slot starts null.
      return new ContentBean[size];
    }
  };
}
