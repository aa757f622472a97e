/*
 * Checks HttpUtil's request builder against a local echo server that answers with the method, the
 * raw query or the POST body, and the Content-Type header. A GET sends its parameters as a query
 * string and leaves out a null key. A POST sends them as a form body and gets back the server's
 * 201. A third request checks how a space and an & come back in the body.
 */
package com.norbelor.lib.http;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;

    /** Answers "<method> <query or body> <content type>", with 201 for a POST. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String method = exchange.getRequestMethod();
            // getRawQuery keeps the query exactly as sent, without decoding it; a missing query or
            // Content-Type header shows as null, which the GET assertion expects.
            String text = method + " " + ("POST".equals(method) ? body.toString("UTF-8") : exchange.getRequestURI().getRawQuery())
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Answering 201 to a POST lets the test check that the returned code is the server's
            // own and not a fixed 200.
            exchange.sendResponseHeaders("POST".equals(method) ? 201 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostWithFormParametersReturnTheServersCodeAndBody() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        // LinkedHashMap keeps insertion order, so a=1&b=2 can be compared as a whole string; the
        // null key is one the request must leave out.
        params.put(null, "skipped");
        params.put("b", "2");
        HttpResponse2 get = HttpUtil.newRequest().setUrl(base).setParams(params)
                .setConnectTimeout(5000).setReadTimeout(5000).execute();
        assertEquals(200, get.code);
        assertEquals("GET a=1&b=2 null", get.body);

        // Here setParams takes names and values in turn.
        HttpResponse2 post = HttpUtil.newRequest().setUrl(base).setParams("name", "x y", "n", "3")
                .setConnectTimeout(5000).setReadTimeout(5000).post();
        assertEquals(201, post.code);
        String[] parts = post.body.split(" ");
        assertEquals("POST", parts[0]);
        // The pairs are compared as sets because this request's parameter order is not asserted;
        // the space in "x y" arrives as %20.
        assertEquals(Set.of("name=x%20y", "n=3"), Set.of(parts[1].split("&")));
        assertEquals("application/x-www-form-urlencoded", parts[2]);

        // Form values are encoded once, when they are set.
        HttpResponse2 form = HttpUtil.newRequest().setUrl(base).setParams(true, "name", "x y&z")
                .setConnectTimeout(5000).setReadTimeout(5000).post();
        // In this form the space arrives as + and the & as %26, unlike the %20 of the request
        // above.
        assertEquals("name=x+y%26z", form.body.split(" ")[1]);
    }
}
