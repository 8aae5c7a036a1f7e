package app.feature.player.stat;

/**
 * What a play event tells about the player and the video (AdReportUtils.addPlayerInfo).
 */
public class PlayerReportInfo {

    public String playerType;
    public String playMode;
    public String playerCore;
    public String videoCodecName;
    public String audioCodecName;
    public String errorMsg;
    public String resourceId;
    public String category;
}
