/*
 * Tests JsonRequest through NetworkHelper's request queue against a JDK HttpServer on a free local
 * port: /echo records the method, the token header and the body into seen and answers a fixed JSON
 * envelope, and /broken answers 500 with an empty object. startServer sets ApiHost's base property
 * so ApiHost.buildUrl resolves paths to this server, and stopServer clears it. Each test waits
 * with waitFor until the success or error listener has stored its result.
 */
package shared.basic.core.net.request.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import appbase.kit.core.network.error.ErrorInfo;
import shared.basic.core.api.ApiHost;
import shared.basic.core.net.util.NetworkHelper;
import app.personal.likes.Idle;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonRequestTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence the AtomicReference.
     */
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Records "method token body", e.g. "POST t-1 {"n":21}" for the first test.
            seen.set(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("token") + " " + body);
            answer(ex, 200, "{\"ret\":0,\"msg\":\"success\",\"data\":{\"n\":42}}");
        });
        server.createContext("/broken", ex -> answer(ex, 500, "{}"));
        server.start();
        // The port comes from the bound address, since port 0 was asked for.
        System.setProperty(ApiHost.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop(0);
    }

    @Test
    public void requestReachesTheConfiguredServerAndTheAnswerReachesTheListener() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        JsonRequest request = new JsonRequest(Request.Method.POST, ApiHost.buildUrl("/echo"),
                new JSONObject().put("n", 21), answer::set, error -> { });
        // The request's headers map is replaced so the token header goes out with it.
        request.headers = new HashMap<>();
        request.headers.put("token", "t-1");

        new NetworkHelper().addRequest(request);
        waitFor(answer);

        // The JSONObject {"n":21} arrives as the request body, with the method and the token
        // header.
        assertEquals("POST t-1 {\"n\":21}", seen.get());
        assertEquals(0, answer.get().getInt("ret"));
        assertEquals("success", answer.get().getString("msg"));
        assertEquals(42, answer.get().getJSONObject("data").getInt("n"));
    }

    @Test
    public void anHttpErrorReachesTheErrorListenerWithItsStatus() {
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        new NetworkHelper().addRequest(new JsonRequest(Request.Method.GET, ApiHost.buildUrl("/broken"),
                response -> { }, failure::set));
        waitFor(failure);

        // The 500 status reaches the error listener and comes out as the converted error's code.
        assertEquals(500, NetworkHelper.ErrorMessageConverter.convert(failure.get()).code);
    }

    @Test
    public void noServerGivesAnErrorWithoutAnHttpStatus() {
        // The server is stopped before the request, so no HTTP answer comes and ErrorInfo maps the
        // failure to NO_CONNECTION.
        server.stop(0);
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        new NetworkHelper().addRequest(new JsonRequest(Request.Method.GET, ApiHost.buildUrl("/echo"),
                response -> { }, failure::set));
        waitFor(failure);

        int code = ErrorInfo.parseVolleyError(failure.get()).code;
        assertEquals(ErrorInfo.NO_CONNECTION, code);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // Giving the exact byte length makes a fixed-length body, and the headers must go before
        // the body is written.
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Package-private and static so it can be shared; Idle.until decides how long to wait.
     */
    static void waitFor(AtomicReference<?> result) {
        Idle.until(() -> result.get() != null);
    }
}
