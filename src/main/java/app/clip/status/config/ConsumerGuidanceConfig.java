package app.clip.status.config;

import org.json.JSONObject;

/**
 * The consumer-guidance part of the app config: whether the guidance dialog is on (guideSwitch 1),
 * on which install days it shows (guideDays, e.g. "2,5"; "99999" turns it off) and the page its
 * button opens.
 */
public class ConsumerGuidanceConfig {
    public int guideSwitch;
    public String guideDays = "";
    public String url = "";

    /** Reads the fields from a JSON object such as the cached config; absent keys keep their value. */
    public void parseFrom(JSONObject json) {
        guideSwitch = json.optInt("guide_switch", guideSwitch);
        guideDays = json.optString("guide_days", guideDays);
        url = json.optString("url", url);
    }
}
