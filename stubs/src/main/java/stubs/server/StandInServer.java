/*
 * Stand-in for the game's back-end servers (accounts, pay, notices, game detail, reports, channel,
 * ads, engine and runtime updates, the HTTP-DNS service): one small HTTP and HTTPS server on the JDK's
 * com.sun.net.httpserver that routes on the Host header and the path and answers from the request,
 * with state held in memory for the run. Each part registers its endpoints through a Routes class
 * listed in ROUTES. Tests call startDefault() (127.0.0.1:80 and :443, the ports the code's URLs
 * name); -Djdk.net.hosts.file=stubs/hosts points the code's hosts here, -Djavax.net.ssl.trustStore
 * trusts the certificate the build makes (-Dstubs.keystore) for them.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** One part's endpoints. */
    public interface Routes {
        void register(StandInServer server);
    }

    /** Answers a request; null answers 404. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The parts whose endpoints this server answers. */
    private static final String[] ROUTES = {
        "stubs.server.AccountRoutes",
            "stubs.server.AdsRoutes",
            "stubs.server.GameBoxRoutes",
            "stubs.server.PayRoutes",
            "stubs.server.ShareRoutes",
            "stubs.server.ChannelRoutes",
            "stubs.server.EngineRoutes",
    };

    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** Whether it came over TLS (port 443). */
        public final boolean secure;

        Request(HttpExchange exchange) throws IOException {
            secure = exchange instanceof HttpsExchange;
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
    /** Names the thread that holds the running server, one per JVM whatever the class loader. */
    private static final String HOLDER = "stand-in server";
    private static Thread holder;

    private final List<Object[]> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Answers requests for any host under this path prefix ("*" as host) or for one host. */
    public synchronized void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Object[]{host, pathPrefix, handler});
    }

    /**
     * Serves these bytes at exactly host + path (GET; a "Range: bytes=a-b" gets 206 with that part)
     * and returns their md5 in hex. Serving another file at the same place replaces it.
     */
    public String file(String host, String path, byte[] data) {
        String key = host.toLowerCase() + path;
        if (files.put(key, data) == null) {
            route(host, path, request -> request.path.equals(path) ? serve(request, files.get(key)) : null);
        }
        return md5(data);
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response serve(Request request, byte[] data) {
        String range = request.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            return new Response(200, "application/octet-stream", data).header("Accept-Ranges", "bytes");
        }
        long length = data.length, start, end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, length - Long.parseLong(m.group(2)));
            end = length - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
        }
        if (start >= length || end < start) {
            return new Response(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + length);
        }
        byte[] part = java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1);
        return new Response(206, "application/octet-stream", part).header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + length);
    }

    /**
     * The HTTP-DNS service (GET /<host>/a at the address -Dhttpdns.address names): the A record
     * that the hosts file (-Djdk.net.hosts.file) gives for that host, or no answer.
     */
    private static Response dns(Request request) throws IOException {
        Matcher m = Pattern.compile("/([^/]+\\.[^/]+)/a").matcher(request.path);
        if (!m.matches()) return null;
        StringBuilder answer = new StringBuilder();
        String hosts = System.getProperty("jdk.net.hosts.file");
        for (String line : hosts == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(hosts))) {
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                if (words[i].equalsIgnoreCase(m.group(1))) {
                    answer.append(answer.length() == 0 ? "" : ",").append("{\"rdata\":\"").append(words[0])
                            .append("\",\"type\":\"A\"}");
                }
            }
        }
        return Response.json("{\"answer\":[" + answer + "]}");
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:80 and :443, the ports the code's URLs name.
     * Tests call this (and never stop it); a port another JVM holds is waited for.
     */
    public static synchronized StandInServer startDefault() throws IOException {
        StandInServer server = start(80);
        for (int port : new int[]{80, 443}) {
            boolean listening = false;
            for (HttpServer http : server.servers) listening |= http.getAddress().getPort() == port;
            if (!listening) server.listen(bind(port, port == 443));
        }
        return server;
    }

    /** Starts the server once per JVM on the given port and registers every part's routes. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running != null) return running;
        // A server that this class under another class loader (another Robolectric sandbox) started
        // in this JVM holds the ports: stop it, so this one answers with this loader's state.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (HOLDER.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        StandInServer server = new StandInServer();
        server.route("*", "/", StandInServer::dns);
        for (String name : ROUTES) {
            try {
                ((Routes) Class.forName(name).getDeclaredConstructor().newInstance()).register(server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        server.listen(bind(port, false));
        running = server;
        holder = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stop();
            }
        }, HOLDER);
        holder.setDaemon(true);
        holder.start();
        return server;
    }

    /** Binds 127.0.0.1:port, waiting up to five minutes while another JVM's tests hold it. */
    private static HttpServer bind(int port, boolean https) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        for (long deadline = System.currentTimeMillis() + 300_000; ; ) {
            try {
                if (!https) return HttpServer.create(address, 64);
                HttpsServer server = HttpsServer.create(address, 64);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** The key and certificate build/prepare.sh makes for every host in stubs/hosts. */
    private static SSLContext sslContext() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs-keystore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (running == null) return;
        for (HttpServer s : running.servers) s.stop(0);
        running = null;
        if (holder != Thread.currentThread()) holder.interrupt();
        holder = null;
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
            response = handler == null ? null : handler.handle(request);
            if (response == null) response = Response.text(404, "no route " + request.host + request.path);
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
