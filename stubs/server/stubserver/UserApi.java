/*
 * Part of the stand-in backend (see StubServer): sign-in, profile, uploads, placeholder media
 * pictures and videos, and the analytics event report.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.StubServer.ApiError;

final class UserApi {
    static final int MAX_UPLOAD = 5 * 1024 * 1024;
    static final int MAX_NICKNAME = 21;

    private UserApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/user/login", r -> login(st, r));
        s.route("/user/profile/info", r -> StubServer.ok(profile(st, st.user(r))));
        s.route("/user/profile/update", r -> update(st, r));
        s.route("/api/event_report/v1/vidhunter/event/report", r -> event(st, r));
        s.route("/user/invite/report", r -> invite(st, r));
        s.route("/watermark/config", r -> StubServer.ok(watermark(st)));
    }

    /**
     * {device_id, utm, refer}: the invite code of the install's referrer (utm_content of an
     * invite link: utm_campaign=invitecode or utm_source=invite), bound to the device the first
     * time; a device reports once ("bound" false after that), a referrer without a code binds nothing.
     */
    private static JsonObject invite(Store st, Req r) throws ApiError {
        String device = r.param("device_id", "");
        if (device.isEmpty()) {
            throw new ApiError(400, "device_id required");
        }
        String code = "";
        boolean invite = false;
        for (String pair : (r.param("utm", "") + "&" + r.param("refer", "")).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = pair.substring(0, eq);
            String v = pair.substring(eq + 1);
            invite |= (k.equals("utm_campaign") && v.equals("invitecode")) || (k.equals("utm_source") && v.equals("invite"));
            if (k.equals("utm_content") && code.isEmpty()) {
                code = v;
            }
        }
        JsonObject data = new JsonObject();
        boolean bound = invite && !code.isEmpty() && !st.invites.containsKey(device);
        if (bound) {
            st.invites.put(device, code);
        }
        data.addProperty("invite_code", invite ? code : "");
        data.addProperty("bound", bound);
        return StubServer.ok(data);
    }

    /** The watermark pictures of the seed's "watermark" (switch "1" on), none when it has none. */
    private static JsonObject watermark(Store st) {
        JsonObject w = st.seed.has("watermark") ? st.seed.getAsJsonObject("watermark").deepCopy() : new JsonObject();
        for (String k : new String[]{"image_url", "template_url", "update_time"}) {
            if (!w.has(k)) {
                w.addProperty(k, "");
            }
        }
        for (String k : new String[]{"image_switch", "template_switch"}) {
            if (!w.has(k)) {
                w.addProperty(k, "0");
            }
        }
        return w;
    }

    /** type (google|facebook) and open_id: the account bound to them, made on first sign-in. */
    private static JsonObject login(Store st, Req r) throws ApiError {
        String type = r.param("type", "");
        String openId = r.param("open_id", "");
        if (openId.isEmpty() || !(type.equals("google") || type.equals("facebook"))) {
            throw new ApiError(400, "type (google or facebook) and open_id required");
        }
        JsonObject user = null;
        for (JsonObject u : st.users.values()) {
            if (type.equals(Store.str(u, "channel_type")) && openId.equals(Store.str(u, "open_id"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            int uid = st.nextUid++;
            user.addProperty("uid", uid);
            user.addProperty("nickname", r.param("nickname", "User " + uid));
            user.addProperty("icon", r.param("icon", ""));
            user.addProperty("gender", -1);
            user.addProperty("type", "normal");
            user.addProperty("channel_type", type);
            user.addProperty("open_id", openId);
            user.addProperty("coin", 0);
            st.users.put(uid, user);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject d = profile(st, user);
        d.addProperty("token", Store.str(user, "token"));
        return StubServer.ok(d);
    }

    private static JsonObject profile(Store st, JsonObject u) {
        JsonObject d = st.userInfo(Store.uid(u));
        d.addProperty("coin", u.has("coin") ? u.get("coin").getAsLong() : 0);
        return d;
    }

    /** {token, nickname?, picture?, gender?}: nickname 1..21 characters, gender 0 or 1. */
    private static JsonObject update(Store st, Req r) throws ApiError {
        JsonObject u = st.signedIn(r);
        String nickname = r.param("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.codePointCount(0, nickname.length()) > MAX_NICKNAME) {
                throw new ApiError(4002, "nickname must have 1 to " + MAX_NICKNAME + " characters");
            }
        }
        int gender = r.intParam("gender", -1);
        if (r.param("gender") != null && gender != 0 && gender != 1) {
            throw new ApiError(4003, "gender must be 0 or 1");
        }
        if (nickname != null) {
            u.addProperty("nickname", nickname);
        }
        if (r.param("picture") != null && !r.param("picture").isEmpty()) {
            u.addProperty("icon", r.param("picture"));
        }
        if (r.param("gender") != null) {
            u.addProperty("gender", gender);
        }
        return StubServer.ok(profile(st, u));
    }

    /** PUT or POST /upload/{bucket}/{key} with the file as the body; GET gives it back. */
    static JsonObject upload(Store st, Req r) throws ApiError {
        String name = r.path.substring("/upload/".length());
        if (!name.matches("[A-Za-z0-9._-]+/[A-Za-z0-9._/-]+") || name.contains("..")) {
            throw new ApiError(400, "path must be /upload/{bucket}/{key}");
        }
        if (r.body.length == 0) {
            throw new ApiError(4004, "empty file");
        }
        if (r.body.length > MAX_UPLOAD) {
            throw new ApiError(4005, "file larger than 5 MB");
        }
        st.uploads.put(name, r.body);
        JsonObject d = new JsonObject();
        d.addProperty("bucket", name.substring(0, name.indexOf('/')));
        d.addProperty("key", name.substring(name.indexOf('/') + 1));
        d.addProperty("size", r.body.length);
        d.addProperty("url", "{base}/upload/" + name);
        return StubServer.ok(d);
    }

    /** The app's analytics event as posted ({report_time, event_class, event_name, ...}), kept. */
    private static JsonObject event(Store st, Req r) throws ApiError {
        JsonObject body = r.json();
        if (body == null || Store.str(body, "event_name").isEmpty()) {
            throw new ApiError(400, "a JSON body with event_name required");
        }
        st.addEvent(body.deepCopy());
        return StubServer.ok(new JsonObject());
    }

    /**
     * /media/{name}.png: a plain picture whose colour comes from the name (?w=&h=, 360x640);
     * /media/{name}.mp4 of a post's slate or an effect's video_link: a small MP4 of its size and length.
     */
    static void media(Store st, Req r, HttpExchange ex) throws IOException {
        String name = r.path.substring("/media/".length());
        JsonObject video = name.endsWith(".mp4") ? video(st, "{base}/media/" + name) : null;
        if (video != null) {
            String seconds = Store.str(video, "duration");
            StubServer.sendBytes(ex, 200, mp4(video.get("width").getAsInt(), video.get("height").getAsInt(),
                    seconds.matches("\\d+") ? Integer.parseInt(seconds) : 1), "video/mp4");
            return;
        }
        if (!name.endsWith(".png")) {
            StubServer.sendBytes(ex, 404, new byte[0], "text/plain");
            return;
        }
        int w;
        int h;
        try {
            w = Math.max(1, Math.min(1080, r.intParam("w", 360)));
            h = Math.max(1, Math.min(1920, r.intParam("h", 640)));
        } catch (ApiError e) {
            StubServer.sendBytes(ex, 400, new byte[0], "text/plain");
            return;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.sendBytes(ex, 200, out.toByteArray(), "image/png");
    }

    /** The detail of the post whose slate is link, or the effect whose video_link it is; null if none. */
    private static JsonObject video(Store st, String link) {
        synchronized (st) {
            for (JsonObject p : st.posts) {
                if (link.equals(Store.str(p.getAsJsonObject("detail"), "slate"))) {
                    return p.getAsJsonObject("detail");
                }
            }
            for (JsonElement e : st.seed.getAsJsonArray("effects")) {
                if (link.equals(Store.str(e.getAsJsonObject(), "video_link"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * A minimal MP4 made here: ftyp, moov (mvhd and one video track of width x height and the
     * given length, whose sample tables are empty) and an empty mdat.
     */
    static byte[] mp4(int width, int height, int seconds) {
        int ms = seconds * 1000;
        byte[] matrix = fields(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] stbl = box("stbl", box("stsd", 0, 0), box("stts", 0, 0), box("stsc", 0, 0), box("stsz", 0, 0, 0),
                box("stco", 0, 0));
        byte[] minf = box("minf", box("vmhd", 1, 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, 1000, ms, 0x55c40000),
                box("hdlr", 0, 0, "vide", 0, 0, 0, "VideoHandler\0"), minf);
        byte[] tkhd = box("tkhd", 3, 0, 0, 1, 0, ms, 0, 0, 0, 0, matrix, width << 16, height << 16);
        byte[] mvhd = box("mvhd", 0, 0, 0, 1000, ms, 0x10000, 0x1000000, 0, 0, matrix, 0, 0, 0, 0, 0, 0, 2);
        return fields(box("ftyp", "isom", 0x200, "isommp41"), box("moov", mvhd, box("trak", tkhd, mdia)), box("mdat"));
    }

    private static byte[] box(String type, Object... content) {
        byte[] body = fields(content);
        return fields(body.length + 8, type, body);
    }

    /** Big-endian 32-bit ints, strings as their bytes (four-character codes, names) and byte arrays, in turn. */
    private static byte[] fields(Object... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object v : values) {
            if (v instanceof Integer) {
                int i = (Integer) v;
                out.writeBytes(new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i});
            } else {
                out.writeBytes(v instanceof String ? ((String) v).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) v);
            }
        }
        return out.toByteArray();
    }
}
