/*
 * Part of the stand-in backend (see StubServer): the message center. Each user's messages (seeded,
 * plus a "like" message whenever another user likes one of their posts) paged by date, and the
 * official broadcasts every user gets; the unread count of each: those the lists have not sent the
 * caller yet (the guest is one caller: the app sends no device id with these requests).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.ApiError;

final class MessageApi {
    static final int MAX_PAGE = 50;

    private MessageApi() {
    }

    /** Seeded messages and broadcasts are dated "minutes_ago" before the server started. */
    static void register(StubServer s) {
        Store st = s.store;
        long now = System.currentTimeMillis();
        int seq = 1;
        for (String kind : new String[]{"messages", "broadcasts"}) {
            if (!st.seed.has(kind)) {
                continue;
            }
            for (JsonElement e : st.seed.getAsJsonArray(kind)) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("date", now - m.remove("minutes_ago").getAsLong() * 60_000L);
                if (!m.has("message_id")) {
                    m.addProperty("message_id", "m" + seq++);
                }
                (kind.equals("messages") ? st.messages : st.broadcasts).add(m);
            }
        }
        s.route("/message/v1/list", r -> list(st, r));
        s.route("/message/v1/broadcast", r -> broadcasts(st, r));
        s.route("/message/unread_count", r -> unread(st, r));
    }

    /** The caller's messages dated before "before" (ms; default now), newest first, "size" of them. */
    private static JsonObject list(Store st, Req r) throws ApiError {
        int uid = Store.uid(st.user(r));
        long before = r.longParam("before", Long.MAX_VALUE);
        int size = Math.max(1, Math.min(MAX_PAGE, r.intParam("size", 20)));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : st.messages) {
            if (m.get("uid").getAsInt() == uid && m.get("date").getAsLong() < before) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("date").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject m : mine.subList(0, Math.min(size, mine.size()))) {
            st.sentTo(uid).add(Store.str(m, "message_id"));
            JsonObject o = m.deepCopy();
            o.remove("uid");
            items.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("has_more", mine.size() > size);
        return StubServer.ok(data);
    }

    private static JsonObject broadcasts(Store st, Req r) throws ApiError {
        int uid = Store.uid(st.user(r));
        List<JsonObject> all = new ArrayList<>(st.broadcasts);
        all.forEach(m -> st.sentTo(uid).add(Store.str(m, "message_id")));
        all.sort(Comparator.comparingLong((JsonObject m) -> m.get("date").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        all.forEach(m -> items.add(m.deepCopy()));
        JsonObject data = new JsonObject();
        data.add("items", items);
        return StubServer.ok(data);
    }

    /** type notification (default): the caller's messages, broadcast: the broadcasts, not sent yet: {data:{count}}. */
    private static JsonObject unread(Store st, Req r) throws ApiError {
        int uid = Store.uid(st.user(r));
        boolean broadcast = "broadcast".equals(r.param("type", "notification"));
        int count = 0;
        for (JsonObject m : broadcast ? st.broadcasts : st.messages) {
            if ((broadcast || m.get("uid").getAsInt() == uid) && !st.sentTo(uid).contains(Store.str(m, "message_id"))) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return StubServer.ok(data);
    }

    /** Another user liked a post: its author gets a "like" message now. */
    static void liked(Store st, JsonObject post, int likerUid) {
        int author = post.get("uid").getAsInt();
        if (author == likerUid || likerUid == Store.GUEST_UID) {
            return;
        }
        JsonObject liker = st.userInfo(likerUid);
        JsonObject m = new JsonObject();
        m.addProperty("uid", author);
        m.addProperty("message_id", "like-" + post.get("pub_id").getAsInt() + "-" + likerUid + "-" + st.messages.size());
        m.addProperty("type", "like");
        m.addProperty("title", Store.str(liker, "nickname") + " liked your status");
        m.addProperty("content", Store.str(post.getAsJsonObject("detail"), "title"));
        m.addProperty("icon", Store.str(liker, "icon"));
        m.addProperty("image", Store.str(post.getAsJsonObject("detail"), "poster"));
        m.addProperty("jump_url", "");
        m.addProperty("date", System.currentTimeMillis());
        JsonObject user = new JsonObject();
        user.addProperty("uid", likerUid);
        user.addProperty("nickname", Store.str(liker, "nickname"));
        user.addProperty("icon", Store.str(liker, "icon"));
        m.add("user_info", user);
        st.messages.add(m);
    }
}
