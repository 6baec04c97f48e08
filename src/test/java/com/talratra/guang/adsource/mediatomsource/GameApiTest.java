/*
 * Robolectric tests of GameApi.getProfileData against a loopback HttpServer whose base URL is put
 * in the system property named by UrlBuilder.SERVER_KEY. Every request's method and body is
 * recorded. A Callback2 recorder writes the answer into a shared array. await pumps the main
 * looper until the answer arrives. The tests cover a parsed success, a 500 with its body as the
 * message and a refused connection. The last test checks ActivityTracker.signBody against an
 * HMAC-SHA1 computed here from keys stored in MMKV.
 */
package com.talratra.guang.adsource.mediatomsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    /**
     * Slot 0 holds success, 1 the data and 3 the message; await treats a non-null slot 0 as the
     * answer having arrived.
     */
    private final Object[] result = new Object[4];

    /**
     * Must run before the GameApi call, since the URL the call uses comes from the property set at
     * the end.
     */
    private void serve(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Recorded so a test can check both the HTTP method and the exact body, e.g. "POST
            // {}".
            requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The context "/" matches every path, so the base URL needs no path of its own.
        System.setProperty(UrlBuilder.SERVER_KEY, "http://localhost:" + server.getAddress().getPort());
    }

    private <T> Callback2<T> recorder() {
        return (success, data, code, message) -> {
            result[0] = success;
            result[1] = data;
            result[3] = message;
        };
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all;
     * idling lets anything posted to the main looper run under Robolectric.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[0]);
    }

    @After
    public void tearDown() {
        // Cleared so a later test does not reach this test's stopped server.
        System.clearProperty(UrlBuilder.SERVER_KEY);
        if (server != null) server.stop(0);
    }

    @Test
    public void requestIsPostedAndTheAnswerParsedIntoTheBean() throws Exception {
        // The extra "other" field checks that unknown keys do not stop parsing; the assertion
        // relies on MineGuildsInfo's equals.
        serve(200, "{\"guildId\":7,\"other\":1}");
        GameApi.getProfileData(recorder());
        await();
        assertTrue((Boolean) result[0]);
        assertEquals(new MineGuildsInfo(7), result[1]);
        assertEquals("POST {}", requests.get(0));
    }

    @Test
    public void serverErrorGivesFalseWithTheServersMessage() throws Exception {
        // The body is plain text, not JSON; the test expects it to come back as the message
        // unchanged.
        serve(500, "maintenance");
        GameApi.getProfileData(recorder());
        await();
        assertFalse((Boolean) result[0]);
        assertEquals("maintenance", result[3]);
    }

    @Test
    public void serverDownGivesFalseWithTheConnectionError() throws Exception {
        serve(200, "{}");
        // The port is closed before the call, so the connection is refused; nulling the server
        // keeps tearDown from stopping it twice.
        server.stop(0);
        server = null;
        GameApi.getProfileData(recorder());
        await();
        assertFalse((Boolean) result[0]);
        assertTrue(String.valueOf(result[3]).contains("ConnectException"));
    }

    @Test
    public void signedBodyCarriesTheAccessKeyAndTheHmacOfDeviceAndTime() throws Exception {
        // The access key is stored Base64-encoded without line breaks, but the signed body must
        // carry it decoded as "ak"; the secret key is stored as plain text.
        MMKV.mmkvWithID("SignConfig").encode("accessKey", Base64.encodeToString("ak".getBytes(), Base64.NO_WRAP));
        MMKV.mmkvWithID("SignConfig").encode("secretKey", "sk");
        JSONObject signed = new JSONObject(ActivityTracker.signBody("{\"deviceId\":\"d1\",\"timestamp\":5}"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("sk".getBytes(), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // Expected signature: HMAC-SHA1 keyed with "sk" over "&deviceId=d1&timestamp=5", as
        // uppercase hex with two digits per byte, 40 characters in all.
        for (byte b : mac.doFinal("&deviceId=d1&timestamp=5".getBytes())) hex.append(String.format("%02X", b));
        assertEquals("ak", signed.getString("accessKey"));
        assertEquals(hex.toString(), signed.getString("akSign"));
    }
}
