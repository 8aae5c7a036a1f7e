/*
 * Part of the stand-in backend (see StubServer): posts and what lists them - home and video feeds
 * with cursors, likes and counters, post detail, a user's posts, publish and delete, search,
 * topics, magic effects (with their template zips) and text-picture templates.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.ApiError;

final class FeedApi {
    private FeedApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/distribute/whatsapp", r -> feed(st, r, false));
        s.route("/distribute/whatsapp/videos", r -> feed(st, r, true));
        s.route("/counter/list", r -> likedList(st, r));
        s.route("/counter/add", r -> count(st, r, true));
        s.route("/counter/del", r -> count(st, r, false));
        s.route("/channel/publish/detail_info", r -> detail(st, r));
        s.route("/channel/publish/del", r -> delete(st, r));
        s.route("/channel/publish/list", r -> userPosts(st, r));
        s.route("/channel/publish/add", r -> publish(st, r));
        s.route("/yoyo/vclip/search", r -> search(st, r));
        s.route("/yoyo/vclip/topic", r -> topicPosts(st, r));
        s.route("/yoyo/vclip/topics", r -> StubServer.ok(st.seed.getAsJsonArray("search_topics")));
        s.route("/yoyo/vclip/search/hot", r -> hotWords(st));
        s.route("/yoyo/vclip/search/suggest", r -> suggest(st, r));
        s.route("/topic_tag/app/tags", r -> topicTags(st, r));
        s.route("/vclip_config/home_tabs", r -> homeTabs(st));
        s.route("/vclip_config/special_effect", r -> StubServer.ok(sorted(st.seed.getAsJsonArray("effects"))));
        s.route("/vclip_config/special_effect_detail_info", r -> effect(st, r));
        s.route("/charts/image_template/list", r -> StubServer.ok(sorted(st.seed.getAsJsonArray("image_templates"))));
        for (JsonElement e : st.seed.getAsJsonArray("effects")) {
            JsonObject effect = e.getAsJsonObject();
            String zip = Store.str(effect, "zip_link");
            int at = zip.indexOf("/upload/");
            if (at >= 0) {
                st.uploads.put(zip.substring(at + "/upload/".length()), templateZip(effect));
            }
        }
    }

    /**
     * A magic template's zip as the maker unpacks it: the sample pictures 1.jpg .. img_num.jpg
     * (small portrait JPEGs, one colour each), made here rather than stored.
     */
    static byte[] templateZip(JsonObject effect) {
        int pictures = Math.max(1, effect.get("img_num").getAsInt());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= pictures; i++) {
                BufferedImage img = new BufferedImage(54, 96, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor(i / (float) (pictures + 1), 0.5f, 0.9f));
                g.fillRect(0, 0, 54, 96);
                g.dispose();
                zip.putNextEntry(new ZipEntry(i + ".jpg"));
                ImageIO.write(img, "jpg", zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static List<JsonObject> visible(Store st, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.posts) {
            if (!p.get("is_deleted").getAsBoolean() && filter.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    private static int pubId(JsonObject p) {
        return p.get("pub_id").getAsInt();
    }

    private static int newestId(List<JsonObject> posts) {
        int newest = -1;
        for (JsonObject p : posts) {
            newest = Math.max(newest, pubId(p));
        }
        return newest;
    }

    /**
     * Newest first. refresh: the posts just above max_cursor (the newest page when no cursor is
     * sent); loadmore: the posts below min_cursor. A max_cursor beyond every post (data the server
     * no longer has) answers the newest page with clear_cache true. The videos feed answers a
     * refresh with nothing newer with its newest page.
     */
    private static JsonObject feed(Store st, Req r, boolean videosOnly) throws ApiError {
        int uid = Store.uid(st.user(r));
        int size = Math.max(1, Math.min(50, r.intParam("size", 10)));
        boolean refresh = !"loadmore".equals(r.param("type"));
        long max = r.longParam("max_cursor", -1);
        long min = r.longParam("min_cursor", -1);
        int category = r.intParam("category", -1);
        List<JsonObject> pool = visible(st, p -> (!videosOnly || "video".equals(Store.str(p.getAsJsonObject("detail"), "kind")))
                && (category <= 0 || p.getAsJsonObject("detail").get("category_id").getAsInt() == category));
        boolean clear = false;
        List<JsonObject> page;
        boolean more;
        if (refresh && max >= 0 && !st.posts.isEmpty() && max > pubId(st.posts.get(0))) {
            clear = true;
            max = -1;
        }
        if (videosOnly && refresh && max >= 0 && newestId(pool) <= max) {
            // The video tab always has videos to swipe: with nothing newer, it starts again
            // from the newest ones.
            max = -1;
        }
        if (refresh && max >= 0) {
            List<JsonObject> newer = new ArrayList<>();
            for (JsonObject p : pool) {
                if (pubId(p) > max) {
                    newer.add(p);
                }
            }
            page = new ArrayList<>(newer.subList(Math.max(0, newer.size() - size), newer.size()));
            more = newer.size() > page.size();
        } else {
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject p : pool) {
                if (refresh || min < 0 || pubId(p) < min) {
                    older.add(p);
                }
            }
            page = new ArrayList<>(older.subList(0, Math.min(size, older.size())));
            more = older.size() > page.size();
        }
        JsonArray data = st.postsJson(page, uid);
        if (!videosOnly && refresh && max < 0) {
            feedRows(st, r.param("category_name", ""), data);
        }
        JsonObject o = StubServer.ok(data);
        o.addProperty("has_new", more);
        o.addProperty("clear_cache", clear);
        o.addProperty("max_cursor", page.isEmpty() ? Math.max(max, 0) : pubId(page.get(0)));
        o.addProperty("min_cursor", page.isEmpty() ? Math.max(min, 0) : pubId(page.get(page.size() - 1)));
        o.addProperty("timestamp", System.currentTimeMillis() / 1000L);
        return o;
    }

    /**
     * A home tab's first page (no cursor) carries the seed's operation banner at the tab's op_index
     * and a hot-words row (the hot words of /search/hot) at its hot_words_index; 0 places none.
     */
    private static void feedRows(Store st, String tab, JsonArray data) {
        for (JsonElement e : st.seed.getAsJsonArray("home_tabs")) {
            JsonObject t = e.getAsJsonObject();
            if (tab.equals(Store.str(t, "key"))) {
                JsonObject rows = st.seed.getAsJsonObject("feed_rows");
                JsonObject words = rows.getAsJsonObject("hot_words").deepCopy();
                words.add("info", hotWords(st).get("data"));
                feedRow(data, t.get("op_index").getAsInt(), "flow_operation", tab, rows.getAsJsonObject("operation"));
                feedRow(data, t.get("hot_words_index").getAsInt(), "flow_hot_words", tab, words);
            }
        }
    }

    private static void feedRow(JsonArray data, int at, String type, String tab, JsonObject detail) {
        if (at > 0 && at <= data.size()) {
            JsonObject row = new JsonObject();
            row.addProperty("res_type", type);
            row.addProperty("res_id", type + "_" + tab);
            row.addProperty("resource_bucket", "flow");
            row.add("detail", detail);
            data.asList().add(at, row);
        }
    }

    /** The caller's liked posts, last liked first, paged by an offset cursor. */
    private static JsonObject likedList(Store st, Req r) throws ApiError {
        if (!"like".equals(r.param("behavior_type", "like"))) {
            throw new ApiError(400, "unsupported behavior_type");
        }
        int uid = Store.uid(st.user(r));
        int cursor = Math.max(0, r.intParam("cursor", 0));
        int size = Math.max(1, Math.min(50, r.intParam("size", 20)));
        List<Integer> ids = new ArrayList<>(st.likesOf(uid));
        Collections.reverse(ids);
        List<JsonObject> page = new ArrayList<>();
        for (int i = cursor; i < ids.size() && page.size() < size; i++) {
            page.add(st.post(ids.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ids.size());
        data.addProperty("is_end", cursor + page.size() >= ids.size());
        data.addProperty("next_cursor", cursor + page.size());
        data.add("items", st.postsJson(page, uid));
        return StubServer.ok(data);
    }

    /** behavior_type like (per user, add or remove), share or play (add only: counts up). */
    private static JsonObject count(Store st, Req r, boolean add) throws ApiError {
        int uid = Store.uid(st.user(r));
        JsonObject p = existing(st, r);
        String type = r.param("behavior_type", "like");
        int id = pubId(p);
        switch (type) {
            case "like":
                boolean changed = add ? st.likesOf(uid).add(id) : st.likesOf(uid).remove(id);
                if (changed) {
                    p.addProperty("fav_count", Math.max(0, p.get("fav_count").getAsInt() + (add ? 1 : -1)));
                }
                if (changed && add) {
                    MessageApi.liked(st, p, uid);
                }
                break;
            case "share":
            case "play":
            case "view":
                if (!add) {
                    throw new ApiError(400, type + " counts cannot be taken back");
                }
                String field = type + "_count";
                p.addProperty(field, (p.has(field) ? p.get(field).getAsInt() : 0) + 1);
                break;
            default:
                throw new ApiError(400, "unsupported behavior_type");
        }
        JsonObject data = new JsonObject();
        data.addProperty("pub_id", id);
        data.addProperty("fav_count", p.get("fav_count").getAsInt());
        data.addProperty("share_count", p.get("share_count").getAsInt());
        data.addProperty("play_count", p.get("play_count").getAsInt());
        data.addProperty("view_count", p.has("view_count") ? p.get("view_count").getAsInt() : 0);
        data.addProperty("have_fav", st.likesOf(uid).contains(id));
        return StubServer.ok(data);
    }

    /** The post named by pub_id (or res_id), deleted or not. */
    private static JsonObject existing(Store st, Req r) throws ApiError {
        int id = r.intParam("pub_id", -1);
        String resId = r.param("res_id");
        if (id < 0 && resId != null && resId.startsWith("r")) {
            try {
                id = Integer.parseInt(resId.substring(1));
            } catch (NumberFormatException e) {
                id = -1;
            }
        }
        JsonObject p = st.post(id);
        if (p == null) {
            throw new ApiError(4040, "post not found");
        }
        return p;
    }

    /** data is a list holding the one post; a deleted post comes with is_deleted true. */
    private static JsonObject detail(Store st, Req r) throws ApiError {
        int uid = Store.uid(st.user(r));
        JsonArray list = new JsonArray();
        list.add(st.postJson(existing(st, r), uid));
        return StubServer.ok(list);
    }

    /** One user's posts (uid), newest first, paged by an offset cursor like /counter/list. */
    private static JsonObject userPosts(Store st, Req r) throws ApiError {
        int author = r.intParam("uid", -1);
        if (!st.users.containsKey(author) || author == Store.GUEST_UID) {
            throw new ApiError(4040, "user not found");
        }
        int cursor = Math.max(0, r.intParam("cursor", 0));
        int size = Math.max(1, Math.min(50, r.intParam("size", 20)));
        List<JsonObject> own = visible(st, p -> p.get("uid").getAsInt() == author);
        List<JsonObject> page = own.subList(Math.min(cursor, own.size()), Math.min(cursor + size, own.size()));
        JsonObject data = new JsonObject();
        data.addProperty("total", own.size());
        data.addProperty("is_end", cursor + page.size() >= own.size());
        data.addProperty("next_cursor", cursor + page.size());
        data.add("items", st.postsJson(page, Store.uid(st.user(r))));
        return StubServer.ok(data);
    }

    /** Body {"pub_id": n}. With a token only the author may delete. */
    private static JsonObject delete(Store st, Req r) throws ApiError {
        JsonObject p = existing(st, r);
        if (p.get("is_deleted").getAsBoolean()) {
            throw new ApiError(4041, "post already deleted");
        }
        if (r.token() != null && Store.uid(st.user(r)) != p.get("uid").getAsInt()) {
            throw new ApiError(4030, "only the author can delete this post");
        }
        p.addProperty("is_deleted", true);
        JsonObject data = new JsonObject();
        data.addProperty("pub_id", pubId(p));
        return StubServer.ok(data);
    }

    /** A signed-in user's new post: title, kind (video|image|gif), poster, slate, sizes, tags. */
    private static JsonObject publish(Store st, Req r) throws ApiError {
        JsonObject u = st.signedIn(r);
        String kind = r.param("kind", "");
        if (!kind.equals("video") && !kind.equals("image") && !kind.equals("gif")) {
            throw new ApiError(400, "kind must be video, image or gif");
        }
        String title = r.param("title", "").trim();
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("kind", kind);
        d.addProperty("duration", r.param("duration", ""));
        d.addProperty("category_id", r.intParam("category_id", 0));
        d.addProperty("width", r.intParam("width", 720));
        d.addProperty("height", r.intParam("height", 1280));
        if (r.param("poster") != null) {
            d.addProperty("poster", r.param("poster"));
        }
        if (r.param("slate") != null) {
            d.addProperty("slate", r.param("slate"));
        }
        JsonObject p = new JsonObject();
        p.addProperty("pub_id", st.nextPubId());
        p.addProperty("uid", Store.uid(u));
        p.addProperty("share_count", 0);
        p.addProperty("fav_count", 0);
        p.addProperty("play_count", 0);
        JsonArray tags = new JsonArray();
        for (String t : r.param("tags", "").replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!t.trim().isEmpty()) {
                tags.add(t.trim().toLowerCase(Locale.ROOT));
            }
        }
        p.add("tags", tags);
        p.add("detail", d);
        st.addPost(p);
        return StubServer.ok(st.postJson(p, Store.uid(u)));
    }

    /** Every word of text must occur in the title, author name or tags; offset/limit paging. */
    private static JsonObject search(Store st, Req r) throws ApiError {
        String text = r.param("text", "").trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (String w : text.split("\\s+")) {
            if (!w.isEmpty()) {
                words.add(w.startsWith("#") ? w.substring(1) : w);
            }
        }
        List<JsonObject> hits = visible(st, p -> {
            if (words.isEmpty()) {
                return false;
            }
            String hay = (Store.str(p.getAsJsonObject("detail"), "title") + " "
                    + Store.str(st.users.get(p.get("uid").getAsInt()), "nickname") + " "
                    + p.get("tags")).toLowerCase(Locale.ROOT);
            return words.stream().allMatch(hay::contains);
        });
        return paged(st, r, hits);
    }

    /** Hot words: the tags of the visible posts, most used first (at most 10), each linking to its results page. */
    private static JsonObject hotWords(Store st) {
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonObject p : visible(st, p -> true)) {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                counts.merge(t.getAsString(), 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort(Comparator.comparing(counts::get).reversed());
        JsonArray data = new JsonArray();
        for (String tag : tags.subList(0, Math.min(10, tags.size()))) {
            JsonObject w = new JsonObject();
            w.addProperty("word", tag);
            JsonArray keys = new JsonArray();
            keys.add(tag);
            keys.add("#" + tag);
            w.add("keywords", keys);
            // A hot word is a link (the presenter opens a matched word's url): its results page.
            w.addProperty("url", "vclip:///xlOpenSearchResultPage?searchType=3&from=search_hot_search&searchText="
                    + java.net.URLEncoder.encode(tag, java.nio.charset.StandardCharsets.UTF_8));
            data.add(w);
        }
        return StubServer.ok(data);
    }

    /** Suggestions for typed text: titles and tags containing it, those starting with it first; limit (1-50, default 10) a page. */
    private static JsonObject suggest(Store st, Req r) throws ApiError {
        String text = r.param("text", "").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(0, r.intParam("page", 0));
        int limit = Math.min(50, Math.max(1, r.intParam("limit", 10)));
        List<String> hits = new ArrayList<>();
        if (!text.isEmpty()) {
            for (JsonObject p : visible(st, p -> true)) {
                List<String> words = new ArrayList<>();
                words.add(Store.str(p.getAsJsonObject("detail"), "title"));
                for (JsonElement t : p.getAsJsonArray("tags")) {
                    words.add(t.getAsString());
                }
                for (String w : words) {
                    if (w.toLowerCase(Locale.ROOT).contains(text) && !hits.contains(w)) {
                        hits.add(w);
                    }
                }
            }
        }
        hits.sort(Comparator.comparing((String w) -> !w.toLowerCase(Locale.ROOT).startsWith(text)));
        JsonArray data = new JsonArray();
        for (String w : hits.subList(Math.min(page * limit, hits.size()), Math.min(page * limit + limit, hits.size()))) {
            data.add(w);
        }
        return StubServer.ok(data);
    }

    /** Posts of one topic (tag_hash), offset/limit paging. */
    private static JsonObject topicPosts(Store st, Req r) throws ApiError {
        String tag = r.param("tag_hash", "").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = visible(st, p -> {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                if (t.getAsString().equals(tag)) {
                    return true;
                }
            }
            return false;
        });
        return paged(st, r, hits);
    }

    private static JsonObject paged(Store st, Req r, List<JsonObject> hits) throws ApiError {
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = Math.max(1, Math.min(50, r.intParam("limit", 20)));
        List<JsonObject> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()));
        JsonObject o = StubServer.ok(st.postsJson(page, Store.uid(st.user(r))));
        o.addProperty("has_new", offset + page.size() < hits.size());
        o.addProperty("total", hits.size());
        return o;
    }

    /** The home tabs in their order, for the app's language (titles by language code). */
    private static JsonObject homeTabs(Store st) {
        JsonObject data = new JsonObject();
        data.add("tabs", st.seed.getAsJsonArray("home_tabs"));
        return StubServer.ok(data);
    }

    private static JsonObject topicTags(Store st, Req r) {
        JsonObject groups = st.seed.getAsJsonObject("topic_tags");
        JsonArray items = groups.has(r.param("group_id", "")) ? groups.getAsJsonArray(r.param("group_id")) : new JsonArray();
        JsonObject data = new JsonObject();
        data.add("items", items);
        return StubServer.ok(data);
    }

    private static JsonObject effect(Store st, Req r) throws ApiError {
        String id = r.param("id", "");
        for (JsonElement e : st.seed.getAsJsonArray("effects")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(Store.str(o, "id")) || id.equals(Store.str(o, "resource_id"))) {
                return StubServer.ok(o);
            }
        }
        throw new ApiError(4040, "effect not found");
    }

    /** Seed entries in their "order". */
    private static JsonArray sorted(JsonArray in) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : in) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt(o -> o.get("order").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }
}
