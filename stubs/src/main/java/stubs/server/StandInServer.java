/*
 * Stand-in for the game's back-end servers (accounts, pay, notices, game detail, reports, channel,
 * ads, engine and runtime updates): one small HTTP server on the JDK's com.sun.net.httpserver that
 * routes on the Host header and the path and answers from the request, with state held in memory
 * for the run. Each part registers its endpoints through a Routes class listed in ROUTES.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One part's endpoints. */
    public interface Routes {
        void register(StandInServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The parts whose endpoints this server answers. */
    private static final String[] ROUTES = {
            "stubs.server.ChannelRoutes",
    };

    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The form fields of the body, with the query's beside them. */
        public Map<String, String> form() {
            Map<String, String> all = new LinkedHashMap<>(query);
            all.putAll(parseForm(bodyText()));
            return all;
        }
    }

    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static StandInServer running;

    private final List<Object[]> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    /** Answers requests for any host under this path prefix ("*" as host) or for one host. */
    public synchronized void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Object[]{host, pathPrefix, handler});
    }

    /** Starts the server once per JVM on the given port and registers every part's routes. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running != null) return running;
        StandInServer server = new StandInServer();
        for (String name : ROUTES) {
            try {
                ((Routes) Class.forName(name).getDeclaredConstructor().newInstance()).register(server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        server.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64));
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running == null) return;
        for (HttpServer s : running.servers) s.stop(0);
        running = null;
    }

    void listen(HttpServer http) {
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        servers.add(http);
    }

    private Handler find(String host, String path) {
        Handler best = null;
        int bestLength = -1;
        synchronized (this) {
            for (Object[] r : routes) {
                String h = (String) r[0], prefix = (String) r[1];
                boolean hostMatches = "*".equals(h) || h.equalsIgnoreCase(host);
                int length = prefix.length() + ("*".equals(h) ? 0 : 1000);
                if (hostMatches && path.startsWith(prefix) && length > bestLength) {
                    best = (Handler) r[2];
                    bestLength = length;
                }
            }
        }
        return best;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.host, request.path);
            response = handler == null ? Response.text(404, "no route " + request.host + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.code, head || response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(response.body);
        }
    }

    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
