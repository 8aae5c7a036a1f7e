package app.status.core.home.data;

import app.base.core.support.storage.KeyValueStorage;

/**
 * The last non-empty topic answer of one home tab, and the topics built into the app for groups
 * "1" and "4", shown when the server could not be reached and nothing was saved yet.
 */
public class TopicCacheStorage {
    private static final String FALLBACK_GROUP_1 = "{\"ret\":0,\"msg\":\"success\",\"data\":{\"items\":["
            + "{\"id\":11,\"title\":\"Good Morning\",\"cover\":\"\",\"type\":1,\"subscript\":0,\"data\":{\"url\":\"vclip://clip/xlOpenTopicDetailPage?from=home_topic&infoName=Good%20Morning&infoSource=topic&infoCategory=1&infoHashTag=goodmorning\",\"landingtype\":\"1\"}},"
            + "{\"id\":12,\"title\":\"Love\",\"cover\":\"\",\"type\":1,\"subscript\":0,\"data\":{\"url\":\"vclip://clip/xlOpenTopicDetailPage?from=home_topic&infoName=Love&infoSource=topic&infoCategory=3&infoHashTag=love\",\"landingtype\":\"1\"}}]}}";
    private static final String FALLBACK_GROUP_4 = "{\"ret\":0,\"msg\":\"success\",\"data\":{\"items\":["
            + "{\"id\":41,\"title\":\"Funny\",\"cover\":\"\",\"type\":1,\"subscript\":0,\"data\":{\"url\":\"vclip://clip/xlOpenTopicDetailPage?from=home_topic&infoName=Funny&infoSource=topic&infoCategory=2&infoHashTag=funny\",\"landingtype\":\"1\"}}]}}";

    private final String key;
    private final KeyValueStorage storage = new KeyValueStorage("home_topic_cache");

    public TopicCacheStorage(String key) {
        this.key = key;
    }

    public void saveResponse(String json) {
        storage.putString("topic_response_" + key, json);
    }

    /** The saved answer, or "" when there is none. */
    public String getResponse() {
        return storage.getString("topic_response_" + key);
    }

    public String getFallbackResponseForGroup1() {
        return FALLBACK_GROUP_1;
    }

    public String getFallbackResponseForGroup4() {
        return FALLBACK_GROUP_4;
    }
}
