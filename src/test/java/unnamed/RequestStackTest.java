/*
 * Tests the request layer against a local StandInServer: a signed login through AccountApi, a
 * non-zero response code turned into YGServerError, an unreachable host turned into VolleyError, a
 * protobuf call through ProtoRequest, and an OkHttp retry through NetworkHelper. Response and
 * error listeners all write into one AtomicReference. awaitResult can therefore wait for whichever
 * comes first while idling the main looper, where the callbacks are delivered. Before and after
 * each test, the base URL property is pointed at the server and then cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.protobuf.StringValue;
import com.sun.net.httpserver.HttpServer;
import com.talratra.guang.base.net.YGServerError;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestStackTest {
    /**
     * A path relative to the server's base URL.
     */
    static final String LOGIN = "commerce_account_service/api/account/login";
    StandInServer server;
    final Context context = RuntimeEnvironment.getApplication();
    final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    /**
     * Up to 1000 rounds of 10 ms, about 10 seconds. It returns null if nothing arrived, and the
     * caller's cast or assertion then fails.
     */
    Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void loginReachesTheServerSignedAndDeliversTheUser() throws Exception {
        AtomicReference<StandInServer.Call> received = new AtomicReference<>();
        StandInServer.Handler login = server.endpoints.get(LOGIN);
        // Wraps the stock login handler: it records the incoming call and still returns the
        // server's normal answer.
        server.endpoints.put(LOGIN, call -> {
            received.set(call);
            return login.answer(call);
        });

        new AccountApi(context).login(result::set, result::set);

        JSONObject user = (JSONObject) awaitResult();
        // The server is reached over loopback, so the user's currentIp is 127.0.0.1.
        assertEquals("127.0.0.1", user.getString("currentIp"));
        assertTrue(user.getLong("ctime") > 0);
        assertEquals(context.getPackageName(), received.get().auth.getString("pkgName"));
        assertNotNull(received.get().auth.getString("signature"));
        // Login sends an empty data object; the auth block carries the package name and a
        // signature.
        assertEquals("{}", String.valueOf(received.get().data));
    }

    @Test
    public void nonZeroCodeArrivesAsServerError() throws Exception {
        // setNoAuth leaves out authorization, so the login endpoint answers with code 401, which
        // reaches the error listener as YGServerError.
        HttpRequest.newBuilder(context).setUrl(server.baseUrl() + LOGIN).setNoAuth()
                .setResponseListener(result::set).setErrorListener(result::set).build().execute();

        YGServerError error = (YGServerError) awaitResult();
        assertEquals(401, error.getErrorCode());
        assertEquals("no Authorization", error.getMessage());
    }

    @Test
    public void noAnswerArrivesAsVolleyError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the URL set in startServer; stopServer still clears it.
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");

        new AccountApi(context).login(result::set, result::set);

        assertTrue(awaitResult() instanceof VolleyError);
    }

    @Test
    public void protobufCallUnwrapsTheEnvelope() throws Exception {
        // The handler answers with the bare StringValue bytes.
        server.endpoints.put("commerce_adp_service/api/pb/ruleList", call -> StringValue.of("config").toByteArray());
        // The default instance given to builderFor tells the request which message type to parse
        // the answer as.
        ProtoRequest.builderFor(context, StringValue.getDefaultInstance())
                .setRequest(StringValue.of("position")).setUrl(server.baseUrl() + "commerce_adp_service/api/pb/ruleList")
                .setResponseListener(result::set).setErrorListener(result::set).build().start();

        assertEquals("config", ((StringValue) awaitResult()).getValue());
    }

    @Test
    public void anUnsuccessfulAnswerIsAskedAgainWhileRetriesRemain() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            byte[] body = "busy".getBytes();
            // The first call answers 503 and every later call answers 200, so success needs
            // exactly one retry.
            exchange.sendResponseHeaders(calls.incrementAndGet() == 1 ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        flaky.start();
        try {
            Request request = new Request.Builder().url("http://127.0.0.1:" + flaky.getAddress().getPort() + "/")
                    .tag(NetworkHelper.RetryConfig.class, new NetworkHelper.RetryConfig(1, 0f)).build();
            // try-with-resources closes the response body after the status is read.
            try (Response response = NetworkHelper.getClient().newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            // Two calls: the failed first attempt plus one retry.
            assertEquals(2, calls.get());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            flaky.stop(0);
        }
    }
}
