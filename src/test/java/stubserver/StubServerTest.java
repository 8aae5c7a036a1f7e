package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", "token-1002");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void loadMoreContinuesBelowTheMinCursorAndALikeIsCounted() throws IOException {
        JsonObject first = call("GET", "/distribute/whatsapp?size=5&type=refresh", null);
        assertEquals("success", first.get("msg").getAsString());
        JsonArray page1 = first.getAsJsonArray("data");
        assertEquals(5, page1.size());
        long min = first.get("min_cursor").getAsLong();

        JsonObject second = call("GET", "/distribute/whatsapp?size=5&type=loadmore&min_cursor=" + min
                + "&max_cursor=" + first.get("max_cursor").getAsLong(), null);
        JsonArray page2 = second.getAsJsonArray("data");
        assertEquals(5, page2.size());
        assertTrue(page2.get(0).getAsJsonObject().get("pub_id").getAsLong() < min);
        assertEquals(second.get("max_cursor").getAsLong(), page2.get(0).getAsJsonObject().get("pub_id").getAsLong());

        JsonObject post = page1.get(0).getAsJsonObject();
        int pubId = post.get("pub_id").getAsInt();
        int favs = post.get("fav_count").getAsInt();
        assertFalse(post.get("have_fav").getAsBoolean());
        JsonObject liked = call("POST", "/counter/add", "{\"behavior_type\":\"like\",\"pub_id\":" + pubId + "}");
        assertEquals(favs + 1, liked.getAsJsonObject("data").get("fav_count").getAsInt());
        // a second like by the same user changes nothing
        call("POST", "/counter/add", "{\"behavior_type\":\"like\",\"pub_id\":" + pubId + "}");

        JsonObject list = call("GET", "/counter/list?behavior_type=like", null).getAsJsonObject("data");
        assertEquals(1, list.get("total").getAsInt());
        JsonObject item = list.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(pubId, item.get("pub_id").getAsInt());
        assertEquals(favs + 1, item.get("fav_count").getAsInt());
        assertTrue(item.get("have_fav").getAsBoolean());
    }
}
