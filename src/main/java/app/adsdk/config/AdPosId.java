package app.adsdk.config;

/**
 * The app's ad positions. An id has 7 characters: the 3-character position the ad server is asked
 * for, then the position's style in 4 digits.
 */
public enum AdPosId {
    STARTUP_PAGE("1010001"),

    HOME_FEED_TRENDING("1020001"),
    HOME_FEED_LOVE("1020002"),
    HOME_FEED_WISHES("1020003"),
    HOME_FEED_FUNNY("1020004"),
    HOME_FEED_FILM("1020005"),
    HOME_FEED_RELIGION("1020006"),
    HOME_FEED_POETRY("1020007"),
    HOME_FEED_MY("1020008"),
    HOME_DETAIL("1030001"),

    SEARCH_PAGE("1040001"),
    SEARCH_PAGE_DETAIL("1040002"),
    TOPIC_PAGE("1050001"),
    TOPIC_PAGE_DETAIL("1050002"),

    /** Reward video of the video page. */
    VIDEO_PAGE("1060002"),
    VIDEO_TAB_NATIVE("1070001"),
    VTASK_PAGE("1080002"),
    VTASK_MAGIC_PLUGIN("1090002"),
    ENJOY_STATUS("1100002"),

    ME_PAGE_MINE("1110001"),
    ME_PAGE_VISITOR("1120001"),

    GAMBLING_FEED("1130001"),
    GAMBLING_SCRATCH_CARD_UNLOCK("1140002"),
    GAMBLING_SCRATCH_CARD_DOUBLE("1150002"),
    GAMBLING_SCRATCH_CARD_ENTER_EXIT("1160002"),
    GAMBLING_LOTTO_CARD_REWARD("1170002"),
    GAMBLING_WHEEL_PRIZE_REWARD("1180002"),
    RALDADOR_BIG_TURNTABLE_REWARD("1190002"),

    /** Reward video watched for a coin task's extra coins. */
    RALDADOR_TASK_REWARD("1200002"),
    /** Native ad shown inside the coin task's reward dialog. */
    RALDADOR_TASK_DIALOG("1210001");

    public final String posId;
    /** The id under the name the search request reads. */
    public final String value;

    AdPosId(String posId) {
        this.posId = posId;
        this.value = posId;
    }

    /** The id under the name the feed holders compare with. */
    public String getId() {
        return posId;
    }

    /** The id under the name the caches log and request with. */
    public String getKey() {
        return posId;
    }

    /**
     * The position of an id, or null for an id that is none of the app's.
     */
    public static AdPosId of(String posId) {
        for (AdPosId id : values()) {
            if (id.posId.equals(posId)) {
                return id;
            }
        }
        return null;
    }
}
