/*
 * Part of the stand-in backend (see StubServer): the app's own ad server - one ad config per
 * position, feed ads for a list, and the show/click report links the configs carry. The pos_id
 * in every answer is the one the caller sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.StubServer.ApiError;

final class AdApi {
    private AdApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/api/advert/v1/advert/position/get", r -> position(st, r));
        s.route("/api/advert/v1/advert/feed/get", r -> feed(st, r));
        s.route("/api/advert/v1/report", r -> report(st, r));
    }

    /**
     * The position's strategy: the default one, with the fields of the template the position names
     * ("base") over it, then the position's own fields.
     */
    private static JsonObject strategy(Store st, String position) {
        JsonObject ads = st.seed.getAsJsonObject("adverts");
        JsonObject cfg = ads.getAsJsonObject("default").deepCopy();
        JsonObject own = ads.getAsJsonObject("positions");
        if (own.has(position)) {
            JsonObject pos = own.getAsJsonObject(position);
            if (pos.has("base")) {
                overlay(cfg, ads.getAsJsonObject("templates").getAsJsonObject(pos.get("base").getAsString()));
            }
            overlay(cfg, pos);
        }
        for (JsonElement e : ads.getAsJsonArray("no_ad_positions")) {
            if (e.getAsString().equals(position)) {
                cfg.addProperty("off", true);
            }
        }
        return cfg;
    }

    private static void overlay(JsonObject cfg, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            cfg.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static String position(Req r, String posId) throws ApiError {
        String position = r.param("position", posId.length() >= 3 ? posId.substring(0, 3) : "");
        if (position.length() != 3) {
            throw new ApiError(400, "position must be the first 3 characters of an ad position id");
        }
        return position;
    }

    private static JsonObject position(Store st, Req r) throws ApiError {
        String position = position(r, r.param("ad_pos_id", ""));
        int times = r.intParam("times", 0);
        JsonObject cfg = strategy(st, position);
        // The app asks by the 3-character position only; its 7-character ad position id is the
        // position followed by the strategy's style in 4 digits (the app reads the style back
        // from those digits).
        String posId = r.param("ad_pos_id", position + String.format("%04d", cfg.get("style").getAsInt()));
        JsonObject data = new JsonObject();
        data.addProperty("advert_group", cfg.get("group").getAsInt());
        data.addProperty("has_advert", !cfg.has("off"));
        data.add("advert", cfg.has("off") ? null : advert(cfg, r, posId, position, times, 0));
        return StubServer.ok(data);
    }

    /** One ad per feed_interval items of the caller's feed_count, each with its index. */
    private static JsonObject feed(Store st, Req r) throws ApiError {
        String posId = r.param("ad_pos_id", "");
        if (posId.isEmpty() || "null".equals(posId)) {
            throw new ApiError(400, "ad_pos_id required");
        }
        String position = position(r, posId);
        int times = r.intParam("times", 0);
        int feedCount = r.intParam("feed_count", 10);
        JsonObject cfg = strategy(st, position);
        int interval = st.seed.getAsJsonObject("adverts").get("feed_interval").getAsInt();
        JsonArray list = new JsonArray();
        for (int index = interval - 1; !cfg.has("off") && index < feedCount; index += interval) {
            JsonObject entry = new JsonObject();
            entry.addProperty("times", times);
            entry.addProperty("index", index);
            entry.add("advert", advert(cfg, r, posId, position, times, list.size()));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("advert_group", cfg.get("group").getAsInt());
        data.addProperty("has_advert", list.size() > 0);
        data.addProperty("advert_count", list.size());
        data.add("advert_list", list);
        return StubServer.ok(data);
    }

    /** {res_type, res_id, detail, user_info}; contents rotate with times, skipping last_ccid. */
    private static JsonObject advert(JsonObject cfg, Req r, String posId, String position, int times, int nth) {
        JsonArray contents = cfg.getAsJsonArray("contents");
        int i = Math.floorMod(times + nth, contents.size());
        if (contents.size() > 1 && Store.str(contents.get(i).getAsJsonObject(), "content_id").equals(r.param("last_ccid"))) {
            i = (i + 1) % contents.size();
        }
        JsonObject content = contents.get(i).getAsJsonObject();
        String advertId = Store.str(cfg, "id") + "-" + Store.str(content, "content_id");
        JsonObject user = new JsonObject();
        user.addProperty("nickname", Store.str(content, "name"));
        user.addProperty("icon", Store.str(content, "icon"));
        JsonObject d = new JsonObject();
        d.addProperty("advert_id", advertId);
        d.addProperty("channel", Store.str(cfg, "channel"));
        d.addProperty("ad_type", Store.str(cfg, "ad_type"));
        d.addProperty("category", "");
        d.add("channel_unit_ids", cfg.has("channel_unit_ids") ? cfg.get("channel_unit_ids").deepCopy() : new JsonArray());
        d.add("content", content);
        d.add("show_config", cfg.get("show_config"));
        JsonArray slaves = new JsonArray();
        if (!"false".equals(r.param("get_slaves"))) {
            for (JsonElement e : cfg.getAsJsonArray("slaves")) {
                JsonObject slave = e.getAsJsonObject().deepCopy();
                String slaveId = Store.str(cfg, "id") + "-" + Store.str(slave.getAsJsonObject("content"), "content_id");
                slave.addProperty("show_report_url", reportUrl("show", posId, slaveId));
                slave.addProperty("click_report_url", reportUrl("click", posId, slaveId));
                slaves.add(slave);
            }
        }
        d.add("slaves", slaves);
        d.addProperty("pos_id", posId);
        d.addProperty("position", position);
        d.addProperty("show_report_url", reportUrl("show", posId, advertId));
        d.addProperty("click_report_url", reportUrl("click", posId, advertId));
        d.addProperty("style", cfg.get("style").getAsInt());
        d.add("user_info", user);
        d.addProperty("channel_fetch_timeout", cfg.get("channel_fetch_timeout").getAsInt());
        d.addProperty("times", times);
        JsonObject a = new JsonObject();
        a.addProperty("res_type", "advert");
        a.addProperty("res_id", Store.str(cfg, "id"));
        a.add("detail", d);
        a.add("user_info", user);
        return a;
    }

    private static String reportUrl(String event, String posId, String advertId) {
        return "{base}/api/advert/v1/report?event=" + event + "&pos_id=" + enc(posId) + "&advert_id=" + enc(advertId);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A show/click ping from a config's report link, kept as event "ad_show" / "ad_click". */
    private static JsonObject report(Store st, Req r) throws ApiError {
        String event = r.param("event", "");
        if (!event.equals("show") && !event.equals("click")) {
            throw new ApiError(400, "event must be show or click");
        }
        JsonObject e = new JsonObject();
        e.addProperty("event_name", "ad_" + event);
        e.add("ext_data", r.paramsJson());
        st.addEvent(e);
        return StubServer.ok(new JsonObject());
    }
}
