/*
 * Holds a match flag and an optional advert record; the advert carries markup, a video or image
 * creative, and two lists of tracker URLs. Each level is its own Parcelable: ApiAdRes writes the
 * flag and then the advert, AdvertBean writes its strings, then its video and image, then the two
 * string lists, and the two creative classes write their own scalars. Every Parcel constructor
 * reads back in the same order its writeToParcel used. Each toString folds in the nested objects'
 * toString, so printing the top object prints the whole tree.
 */
package com.xl.oversea.ad.common.bean.adres;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ApiAdRes implements Parcelable {

    /**
     * Primitive flag, false after the no-argument constructor. Nothing ties it to advert, so a
     * true flag with a null advert, or a false flag with an advert set, can both be stored and
     * parcelled.
     */
    public boolean match_advert;
    public AdvertBean advert;

    public ApiAdRes(Parcel in) {
        // Reads the flag byte and then the advert, mirroring writeToParcel. A null advert written
        // by writeParcelable comes back as null.
        match_advert = in.readByte() != 0;
        advert = in.readParcelable(AdvertBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the layout: one byte for the flag, where 1 means true, then the nested
        // advert, which writes its own fields through AdvertBean.writeToParcel.
        dest.writeByte((byte) (match_advert ? 1 : 0));
        dest.writeParcelable(advert, flags);
    }

    @Override
    public int describeContents() {
        // Zero reports no special contents for this object; the nested advert's own report is not
        // merged in.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel delegates to
     * the Parcel constructor, and newArray builds typed arrays.
     */
    public static final Creator<ApiAdRes> CREATOR = new Creator<ApiAdRes>() {
        @Override
        public ApiAdRes createFromParcel(Parcel in) {
            return new ApiAdRes(in);
        }

        @Override
        public ApiAdRes[] newArray(int size) {
            return new ApiAdRes[size];
        }
    };

    public ApiAdRes() {
    }

    public AdvertBean getAdvert() {
        return advert;
    }

    public boolean isMatch_advert() {
        return match_advert;
    }

    public void setAdvert(AdvertBean advert) {
        this.advert = advert;
    }

    public void setMatch_advert(boolean match_advert) {
        this.match_advert = match_advert;
    }

    @Override
    public String toString() {
        // Concatenation calls the advert's toString, or prints null when no advert is set.
        return "ApiAdRes{" +
                "match_advert=" + match_advert +
                ", advert=" + advert +
                '}';
    }


    /**
     * Nested advert record. Its video and img may each be null, and the parcel layout carries that
     * null through a round trip.
     */
    public static class AdvertBean implements Parcelable {

        public String id;
        public String ad_key;
        public String type;
        public String html;
        public VideoBean video;
        public ImgBean img;
        /**
         * Plain string lists. writeStringList writes -1 for a null list, which
         * createStringArrayList turns back into null; an empty list comes back empty.
         */
        public List<String> imp_trackers;
        public List<String> click_trackers;

        /**
         * Reads four strings, then the video, then the image, then the two string lists, in the
         * exact order writeToParcel wrote them.
         */
        public AdvertBean(Parcel in) {
            id = in.readString();
            ad_key = in.readString();
            type = in.readString();
            html = in.readString();
            // The class loader lets readParcelable resolve the stored class name. A missing video
            // or image comes back as null.
            video = in.readParcelable(VideoBean.class.getClassLoader());
            img = in.readParcelable(ImgBean.class.getClassLoader());
            imp_trackers = in.createStringArrayList();
            click_trackers = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any change here must be matched in the Parcel constructor at the same position.
            // Swapping two strings, such as id and ad_key, would exchange their values without any
            // error.
            dest.writeString(id);
            dest.writeString(ad_key);
            dest.writeString(type);
            dest.writeString(html);
            dest.writeParcelable(video, flags);
            dest.writeParcelable(img, flags);
            dest.writeStringList(imp_trackers);
            dest.writeStringList(click_trackers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdvertBean> CREATOR = new Creator<AdvertBean>() {
            @Override
            public AdvertBean createFromParcel(Parcel in) {
                return new AdvertBean(in);
            }

            @Override
            public AdvertBean[] newArray(int size) {
                return new AdvertBean[size];
            }
        };

        public AdvertBean() {
        }

        public String getAd_key() {
            return ad_key;
        }

        /**
         * Returns the held list, not a copy, so edits made through it change this advert directly.
         */
        public List<String> getClick_trackers() {
            return click_trackers;
        }

        public String getHtml() {
            return html;
        }

        public String getId() {
            return id;
        }

        public ImgBean getImg() {
            return img;
        }

        public List<String> getImp_trackers() {
            return imp_trackers;
        }

        public String getType() {
            return type;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setAd_key(String ad_key) {
            this.ad_key = ad_key;
        }

        public void setClick_trackers(List<String> click_trackers) {
            this.click_trackers = click_trackers;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(ImgBean img) {
            this.img = img;
        }

        public void setImp_trackers(List<String> imp_trackers) {
            this.imp_trackers = imp_trackers;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        @Override
        public String toString() {
            // Prints html in full and nests the video and image text, so the output grows with the
            // markup length and the tracker list sizes.
            return "AdvertBean{" +
                    "id='" + id + '\'' +
                    ", ad_key='" + ad_key + '\'' +
                    ", type='" + type + '\'' +
                    ", html='" + html + '\'' +
                    ", video=" + video +
                    ", img=" + img +
                    ", imp_trackers=" + imp_trackers +
                    ", click_trackers=" + click_trackers +
                    '}';
        }

        /**
         * Its int fields are primitives, so they default to 0 and can never be null, while its
         * strings may be null. After reading, a width of 0 cannot be told apart from a width that
         * was never set.
         */
        public static class VideoBean implements Parcelable {

            public String click_url;
            public String desc;
            public int duration;
            public int height;
            public int landing_type;
            public String src;
            public String title;
            public String type;
            public int width;

            /**
             * Strings and ints are interleaved: two strings, three ints, three strings, then one
             * int. Moving height after width here alone would swap the two values, for example
             * turning 720x1280 into 1280x720.
             */
            public VideoBean(Parcel in) {
                click_url = in.readString();
                desc = in.readString();
                duration = in.readInt();
                height = in.readInt();
                landing_type = in.readInt();
                src = in.readString();
                title = in.readString();
                type = in.readString();
                width = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Mirrors the constructor read for read. Ints use writeInt and strings use
                // writeString, and each string carries its own null marker.
                dest.writeString(click_url);
                dest.writeString(desc);
                dest.writeInt(duration);
                dest.writeInt(height);
                dest.writeInt(landing_type);
                dest.writeString(src);
                dest.writeString(title);
                dest.writeString(type);
                dest.writeInt(width);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
                @Override
                public VideoBean createFromParcel(Parcel in) {
                    return new VideoBean(in);
                }

                @Override
                public VideoBean[] newArray(int size) {
                    return new VideoBean[size];
                }
            };

            public VideoBean() {
            }

            public String getClick_url() {
                return click_url;
            }

            public String getDesc() {
                return desc;
            }

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getLanding_type() {
                return landing_type;
            }

            public String getSrc() {
                return src;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public int getWidth() {
                return width;
            }

            public void setClick_url(String click_url) {
                this.click_url = click_url;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setLanding_type(int landing_type) {
                this.landing_type = landing_type;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public String toString() {
                return "VideoBean{" +
                        "click_url='" + click_url + '\'' +
                        ", desc='" + desc + '\'' +
                        ", duration=" + duration +
                        ", height=" + height +
                        ", landing_type=" + landing_type +
                        ", src='" + src + '\'' +
                        ", title='" + title + '\'' +
                        ", type='" + type + '\'' +
                        ", width=" + width +
                        '}';
            }
        }

        /**
         * Same fields as VideoBean, minus duration and type and plus icon, but its own parcel
         * order is different. A VideoBean parcel therefore cannot be read as an ImgBean.
         */
        public static class ImgBean implements Parcelable {

            public String icon;
            public String src;
            public int width;
            public int height;
            public String click_url;
            public String desc;
            public int landing_type;
            public String title;

            /**
             * Order is icon, src, width, height, click_url, desc, landing_type, title, matching
             * writeToParcel field for field.
             */
            public ImgBean(Parcel in) {
                icon = in.readString();
                src = in.readString();
                width = in.readInt();
                height = in.readInt();
                click_url = in.readString();
                desc = in.readString();
                landing_type = in.readInt();
                title = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Write order defines the layout the constructor reads. Adding a field means
                // inserting both a write here and a read there at the same position.
                dest.writeString(icon);
                dest.writeString(src);
                dest.writeInt(width);
                dest.writeInt(height);
                dest.writeString(click_url);
                dest.writeString(desc);
                dest.writeInt(landing_type);
                dest.writeString(title);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ImgBean> CREATOR = new Creator<ImgBean>() {
                @Override
                public ImgBean createFromParcel(Parcel in) {
                    return new ImgBean(in);
                }

                @Override
                public ImgBean[] newArray(int size) {
                    return new ImgBean[size];
                }
            };

            public ImgBean() {
            }

            public String getClick_url() {
                return click_url;
            }

            public String getDesc() {
                return desc;
            }

            public int getHeight() {
                return height;
            }

            public String getIcon() {
                return icon;
            }

            public int getLanding_type() {
                return landing_type;
            }

            public String getSrc() {
                return src;
            }

            public String getTitle() {
                return title;
            }

            public int getWidth() {
                return width;
            }

            public void setClick_url(String click_url) {
                this.click_url = click_url;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLanding_type(int landing_type) {
                this.landing_type = landing_type;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public String toString() {
                // Quotes the strings and prints the ints bare, so a null string shows as 'null' in
                // quotes.
                return "ImgBean{" +
                        "icon='" + icon + '\'' +
                        ", src='" + src + '\'' +
                        ", width=" + width +
                        ", height=" + height +
                        ", click_url='" + click_url + '\'' +
                        ", desc='" + desc + '\'' +
                        ", landing_type=" + landing_type +
                        ", title='" + title + '\'' +
                        '}';
            }
        }
    }
}
