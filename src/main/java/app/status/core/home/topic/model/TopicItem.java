package app.status.core.home.topic.model;

/**
 * A topic tag of /topic_tag/app/tags shown above a home list: its title, cover, type, corner mark
 * (subscript) and where a tap leads (action).
 */
public class TopicItem {
    public String title;
    public String cover;
    public int type;
    public int subscript;
    public ActionInfo action;

    /** The link a tap opens and how it is opened (landingtype). */
    public static class ActionInfo {
        public String url;
        public String landingType;
    }
}
