/*
 * Part of the stand-in backend (see StubServer): the in-memory data, loaded from the seed file.
 * Every access holds the Store's lock (StubServer.serve synchronizes on it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final int GUEST_UID = 0;

    final JsonObject seed;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Posts, newest (highest pub_id) first; deleted ones stay with is_deleted true. */
    final List<JsonObject> posts = new ArrayList<>();
    /** uid -> liked pub_ids in the order they were liked. */
    final Map<Integer, LinkedHashSet<Integer>> likes = new HashMap<>();
    /** "uid:type:day" -> steps done of a coin task that day. */
    final Map<String, Integer> taskCounts = new HashMap<>();
    /** "uid:type:id" of the posts, pushes and publishes a coin task already paid for (once each). */
    final Set<String> paidResources = new HashSet<>();
    /** uid -> that user's scratch-card round. */
    final Map<Integer, JsonObject> cardRounds = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Invite codes reported, by device id. */
    final Map<String, String> invites = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    /** Message center: every user's messages (with their uid) and the official broadcasts. */
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> broadcasts = new ArrayList<>();
    /** uid -> message_ids of the messages and broadcasts the message center's lists sent that user. */
    final Map<Integer, Set<String>> sent = new HashMap<>();
    int nextUid = 1;

    Store(String seedText) {
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        JsonObject guest = new JsonObject();
        guest.addProperty("uid", GUEST_UID);
        guest.addProperty("nickname", "Guest");
        guest.addProperty("icon", "");
        guest.addProperty("gender", -1);
        users.put(GUEST_UID, guest);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("uid").getAsInt(), u);
            nextUid = Math.max(nextUid, u.get("uid").getAsInt() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            addPost(e.getAsJsonObject().deepCopy());
        }
    }

    /** Fills the ids and media links a post needs and puts it in pub_id order. */
    void addPost(JsonObject p) {
        int pubId = p.get("pub_id").getAsInt();
        String resId = "r" + pubId;
        p.addProperty("res_id", resId);
        p.addProperty("resource_bucket", "status");
        p.addProperty("is_deleted", false);
        JsonObject d = p.getAsJsonObject("detail");
        d.addProperty("id", resId);
        d.addProperty("resource_id", resId);
        if (!d.has("poster")) {
            d.addProperty("poster", "{base}/media/poster-" + pubId + ".png");
        }
        if (!d.has("slate")) {
            d.addProperty("slate", "video".equals(str(d, "kind"))
                    ? "{base}/media/video-" + pubId + ".mp4" : d.get("poster").getAsString());
        }
        p.addProperty("res_type", str(d, "kind"));
        int i = 0;
        while (i < posts.size() && posts.get(i).get("pub_id").getAsInt() > pubId) {
            i++;
        }
        posts.add(i, p);
    }

    int nextPubId() {
        return posts.isEmpty() ? 1 : posts.get(0).get("pub_id").getAsInt() + 1;
    }

    JsonObject post(int pubId) {
        for (JsonObject p : posts) {
            if (p.get("pub_id").getAsInt() == pubId) {
                return p;
            }
        }
        return null;
    }

    /** The caller: the user owning the token, the guest without one; an unknown token is refused. */
    JsonObject user(Req req) throws StubServer.ApiError {
        String token = req.token();
        if (token == null) {
            return users.get(GUEST_UID);
        }
        for (JsonObject u : users.values()) {
            if (token.equals(str(u, "token"))) {
                return u;
            }
        }
        throw new StubServer.ApiError(4010, "invalid token");
    }

    /** Like user(req), but the guest is refused. */
    JsonObject signedIn(Req req) throws StubServer.ApiError {
        JsonObject u = user(req);
        if (uid(u) == GUEST_UID) {
            throw new StubServer.ApiError(4011, "login required");
        }
        return u;
    }

    Set<String> sentTo(int uid) {
        return sent.computeIfAbsent(uid, k -> new HashSet<>());
    }

    LinkedHashSet<Integer> likesOf(int uid) {
        return likes.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The author block the app's ResourceAuthorInfo.parse reads. */
    JsonObject userInfo(int uid) {
        JsonObject u = users.getOrDefault(uid, users.get(GUEST_UID));
        int pubCount = 0;
        int favCount = 0;
        LinkedHashSet<Integer> own = new LinkedHashSet<>();
        for (JsonObject p : posts) {
            if (p.get("uid").getAsInt() == uid && !p.get("is_deleted").getAsBoolean()) {
                pubCount++;
                favCount += p.get("fav_count").getAsInt();
                own.add(p.get("pub_id").getAsInt());
            }
        }
        // fans: the other users who like at least one of these posts
        int fans = 0;
        for (Map.Entry<Integer, LinkedHashSet<Integer>> e : likes.entrySet()) {
            if (e.getKey() != uid && e.getValue().stream().anyMatch(own::contains)) {
                fans++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("icon", str(u, "icon"));
        o.addProperty("gender", u.has("gender") ? u.get("gender").getAsInt() : -1);
        o.addProperty("type", str(u, "type"));
        o.addProperty("channel_type", str(u, "channel_type"));
        o.addProperty("pub_count", pubCount);
        o.addProperty("fav_count", favCount);
        o.addProperty("fans_count", fans);
        o.addProperty("follow_count", 0);
        o.addProperty("raldador_count", u.has("coin") ? u.get("coin").getAsInt() : 0);
        JsonObject sub = new JsonObject();
        sub.addProperty("subscribed", false);
        o.add("subscribe_info", sub);
        return o;
    }

    /** A post as the app's PostResource.parse reads it, seen by the given user. */
    JsonObject postJson(JsonObject p, int viewerUid) {
        JsonObject o = p.deepCopy();
        int author = o.remove("uid").getAsInt();
        o.remove("tags");
        o.addProperty("have_fav", likesOf(viewerUid).contains(p.get("pub_id").getAsInt()));
        o.add("user_info", userInfo(author));
        return o;
    }

    JsonArray postsJson(List<JsonObject> list, int viewerUid) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            a.add(postJson(p, viewerUid));
        }
        return a;
    }

    void addEvent(JsonObject event) {
        event.addProperty("received_at", System.currentTimeMillis());
        events.add(event);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }
}
