/*
 * Starts a local HTTP server on a free loopback port for each test and checks that
 * HttpUtil.requestAsync passes the response body to its callback, both on a first try and after
 * the first attempt to a path fails with 503. The server handler and the test share flakyCalls, so
 * the number of hits on /flaky shows how many attempts the client made. request blocks the test
 * thread until a callback fills a one-slot queue.
 */
package com.norbelor.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger flakyCalls = new AtomicInteger();

    /** /echo answers the form it got; /flaky fails its first request with 503, then echoes too. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // Because && short-circuits, only /flaky paths touch the counter; the first /flaky hit
            // sees 0 and fails, and later hits see 1, 2 and so on and succeed.
            boolean fail = exchange.getRequestURI().getPath().equals("/flaky") && flakyCalls.getAndIncrement() == 0;
            // The 503 reply carries the same echoed text, so only the status marks it as a
            // failure.
            byte[] bytes = ("got " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 503 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String request(String path) throws InterruptedException {
        // Capacity one matches the single callback each request expects; a second add would throw
        // IllegalStateException on the callback's thread.
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        HttpUtil.requestAsync(base + path, Collections.singletonMap("v", "a b"), new HttpCallback() {
            public void onSuccess2(String body) {
                results.add(body);
            }

            public void onError(int code, String message) {
                results.add("error " + code + " " + message);
            }
        }, true);
        // poll gives null after 20 seconds with no callback, so a missing callback fails the
        // assertion instead of hanging the run.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void requestAsyncHandsTheBodyToItsCallbackAlsoAfterARetry() throws Exception {
        // The one parameter v = "a b" reaches the server form-encoded as v=a+b.
        assertEquals("got v=a+b", request("/echo"));
        assertEquals("got v=a+b", request("/flaky"));
        // Two hits on /flaky: the failed first attempt and one retry.
        assertEquals(2, flakyCalls.get());
    }
}
