package lib.clip.app.ad.bean;

/** The start page ad a start page report is about (its advert id and ad position id). */
public class StartPageInfo {
    public String adId;
    public String posId;
}
