package app.clip.main.feature.feed.data;

/**
 * An operation (promotion) entry of the home feed, res_type "flow_operation", as
 * PostResource.parse reads it from the entry's detail object. mediaType 1 is a video banner,
 * 0 an image banner.
 */
public class HomeOpInfo {
    public boolean showAdMark;
    public String buttonText;
    public String description;
    public String iconUrl;
    public String jumpUrl;
    public int landingType;
    public String posterUrl;
    public int style;
    public String title;
    public int mediaType;
    public String videoUrl;
}
