/*
 * Runs RunRequestThread against a throwaway HTTP server on the loopback interface and checks the
 * text its callback delivers. serve scripts the server's replies and records each decoded request
 * body. verify starts the thread and runs the main looper until the callback fires. The assertions
 * describe the expected exchange: one post with the user data returns a serial number, then at
 * most three polls with that serial until one answers state 1.
 */
package com.privelix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Receipt verification against a verification server played here on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RunRequestThreadTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends to it while the test thread reads
     * it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Serves the replies in order, the last one again for any later request; a null reply is a 503. */
    private String serve(String... replies) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL carries.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", exchange -> {
            // Bodies are URL-decoded before they are recorded, so the expected entries read as
            // plain key=value text.
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // The list already counts this request, so the nth request gets replies[n-1], capped
            // at the last one: with two replies, requests 3 and 4 both get the second.
            String reply = replies[Math.min(requests.size(), replies.length) - 1];
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            // A null reply is sent as an empty 503, which postData turns into null.
            exchange.sendResponseHeaders(reply == null ? 503 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the request and waits, letting this thread's looper run, for the callback's result. */
    private String verify(String url) throws Exception {
        // One-element arrays let the lambda hand its results back to the test thread.
        String[] result = new String[1];
        Thread[] callbackThread = new Thread[1];
        RunRequestThread request = new RunRequestThread();
        request.setData(r -> {
            result[0] = r;
            callbackThread[0] = Thread.currentThread();
        }, url, "ch-1", "user-9", "receipt-data");
        request.start();
        // Up to 600 rounds of 20 ms, about 12 seconds; each round runs the main looper so a
        // callback posted there can run.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The callback must run on the thread that runs the main looper, not on the request
        // thread.
        assertSame(Thread.currentThread(), callbackThread[0]);
        return result[0];
    }

    @Test
    public void aVerifiedRequestGivesTheServersMessage() throws Exception {
        String url = serve("{\"serialno\":\"SN-7\"}", "{\"state\":0}", "{\"state\":1,\"message\":\"paid-ok\"}");
        assertEquals("paid-ok", verify(url));
        // The first post sends data twice, first the user and then the receipt; each poll sends
        // only the channel and the serial from the first reply.
        assertEquals(Arrays.asList("channelid=ch-1&data=user-9&data=receipt-data",
                "channelid=ch-1&serialno=SN-7", "channelid=ch-1&serialno=SN-7"), requests);
    }

    @Test
    public void threeAnswersWithoutStateOneGiveNothing() throws Exception {
        String url = serve("{\"serialno\":\"SN-8\"}", "{\"state\":0}");
        assertEquals("", verify(url));
        // One post and three polls, every poll answering state 0.
        assertEquals(4, requests.size());
    }

    @Test
    public void pollsThatGetNoReplyEndAfterThreeTries() throws Exception {
        String url = serve("{\"serialno\":\"SN-9\"}", null);
        assertEquals("", verify(url));
        // Polls answered with 503 also count toward the three tries.
        assertEquals(4, requests.size());
    }

    @Test
    public void aFirstReplyWithoutSerialNumberGivesNothing() throws Exception {
        String url = serve("{\"error\":\"bad receipt\"}");
        assertEquals("", verify(url));
        // Without a serialno in the first reply, no poll is made.
        assertEquals(1, requests.size());
    }

    @Test
    public void anUnreachableServerGivesNothing() throws Exception {
        String url = serve("{}");
        // With the server stopped, every post fails to connect; postData must give null and verify
        // the empty string.
        server.stop(0);
        server = null;
        assertEquals(null, new HTTPRequest().postData(url, new ArrayList<>()));
        assertEquals("", verify(url));
    }
}
