/*
 * Stand-in for the channel SDK's back ends (com.calsario.channel): the per-event key config, the
 * user id, the event upload (values decoded from Encoder's Base64, each line's sign checked), the
 * install postback, and the account sign-in and game bind. State is held in memory for the run.
 */
package stubs.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ChannelRoutes implements StandInServer.Routes {

    /** The events the back end collects (name to its config), as an operator would set them. */
    private static final Map<String, JSONObject> eventConfig = new LinkedHashMap<>();
    private static int configVersion;
    /** pid + deviceId to user id. */
    private static final Map<String, String> users = new HashMap<>();
    /** user id to the events received, decoded. */
    private static final Map<String, List<JSONObject>> events = new HashMap<>();
    private static final List<Map<String, String>> installs = new ArrayList<>();
    private static int configRequests;
    /** Account key (type:openId/account/mobile) to {playerId, token}. */
    private static final Map<String, String[]> players = new HashMap<>();

    static {
        for (String name : ("GHJ GHM GHZ GHK GI7 GI8 GI9 GIA GIB GG6 GH0 GMD GHV GHW GIW GIF GIG GIQ GIR GIS"
                + " GH1 GH2 GH3 GG2 GG3 GG4 GHT _UR D1 _IL_LOAD _IL_ERR _IL_IMP _IL_CLOSE _IL_CLK").split(" ")) {
            configure(name, 0, 0, true);
        }
    }

    /** Sets how the back end wants one event sent (interval in ms, net 0 any or 1 wifi only). */
    public static synchronized void configure(String name, long interval, int net, boolean enable) {
        try {
            eventConfig.put(name, new JSONObject().put("enable", enable ? 1 : 0).put("interval", interval).put("net", net));
            configVersion++;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized List<JSONObject> events(String userId) {
        List<JSONObject> list = events.get(userId);
        return list == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(list);
    }

    public static synchronized List<Map<String, String>> installs() {
        return new ArrayList<>(installs);
    }

    public static synchronized int configRequests() {
        return configRequests;
    }

    @Override
    public void register(StandInServer server) {
        server.route("stat.tracker.example", "/channel/config", tlsOnly(ChannelRoutes::config));
        server.route("stat.tracker.example", "/channel/init", tlsOnly(ChannelRoutes::userId));
        server.route("stat.tracker.example", "/channel/data", tlsOnly(ChannelRoutes::data));
        server.route("stat.tracker.example", "/install", tlsOnly(ChannelRoutes::install));
        server.route("a.service.example", "/api/ak/player/sigin", ChannelRoutes::signIn);
        server.route("a.service.example", "/api/player/bind/game", ChannelRoutes::bindGame);
    }

    /** The tracker takes device, subscriber and user ids, so it answers over HTTPS only. */
    private static StandInServer.Handler tlsOnly(StandInServer.Handler handler) {
        return request -> request.secure ? handler.handle(request) : StandInServer.Response.text(403, "https only");
    }

    private static synchronized StandInServer.Response config(StandInServer.Request request) throws Exception {
        if (blank(request.form().get("pid"))) {
            return StandInServer.Response.json("null");
        }
        configRequests++;
        JSONObject keys = new JSONObject();
        for (Map.Entry<String, JSONObject> e : eventConfig.entrySet()) {
            keys.put(e.getKey(), e.getValue());
        }
        return StandInServer.Response.json(new JSONObject().put("config_ver", String.valueOf(configVersion)).put("keys", keys));
    }

    /** A user id per product and device; statusCode 200 when it is new, 201 when known. */
    private static synchronized StandInServer.Response userId(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String pid = form.get("pid"), deviceId = form.get("deviceId");
        if (blank(pid) || blank(deviceId)) {
            return StandInServer.Response.json(new JSONObject().put("success", false).put("statusCode", 400));
        }
        String key = pid + "/" + deviceId;
        boolean known = users.containsKey(key);
        if (!known) {
            users.put(key, String.valueOf(100000 + users.size() + 1));
        }
        return StandInServer.Response.json(new JSONObject().put("success", true).put("userId", users.get(key))
                .put("statusCode", known ? 201 : 200));
    }

    /** One JSON line per event; the value and the ext are read back, a line with a bad sign is refused. */
    private static synchronized StandInServer.Response data(StandInServer.Request request) throws Exception {
        String userId = request.query.get("userId");
        if (blank(userId) || !users.containsValue(userId)) {
            return StandInServer.Response.json(new JSONObject().put("content", "unknown user"));
        }
        List<JSONObject> received = new ArrayList<>();
        for (String line : request.bodyText().split("\n")) {
            if (line.trim().isEmpty()) continue;
            JSONObject o = new JSONObject(line);
            String signed = o.getInt("type") + "|" + o.getLong("time") + "|" + o.getInt("code") + "|"
                    + o.getString("name") + "|" + o.getString("value");
            if (!hmac(signed, o.getString("name")).equals(o.getString("sign"))) {
                return StandInServer.Response.json(new JSONObject().put("content", "bad sign"));
            }
            String value = new String(Base64.getDecoder().decode(o.getString("value")), StandardCharsets.UTF_8);
            received.add(new JSONObject().put("name", o.getString("name")).put("type", o.getInt("type"))
                    .put("time", o.getLong("time")).put("value", value).put("ext", new JSONObject(o.getString("ext"))));
        }
        events.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(received);
        return StandInServer.Response.json(new JSONObject().put("content", "ok").put("date", System.currentTimeMillis()));
    }

    private static synchronized StandInServer.Response install(StandInServer.Request request) {
        Map<String, String> form = request.form();
        if (blank(form.get("pkg")) || blank(form.get("pdtid"))) {
            return StandInServer.Response.text(400, "pkg and pdtid needed");
        }
        installs.add(form);
        return StandInServer.Response.text(200, "installs " + installs.size());
    }

    /** Signs a player in by type and open id (or account, or mobile); a new key makes a new player. */
    private static synchronized StandInServer.Response signIn(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String type = form.get("type");
        String who = !blank(form.get("openId")) ? form.get("openId") : !blank(form.get("account")) ? form.get("account") : form.get("mobile");
        if (blank(type) || blank(who)) {
            return StandInServer.Response.json(new JSONObject().put("success", false));
        }
        String[] player = players.computeIfAbsent(type + ":" + who, k -> new String[]{String.valueOf(500000 + players.size() + 1), null});
        player[1] = UUID.randomUUID().toString();
        JSONObject user = new JSONObject().put("playerId", player[0]).put("account", nz(form.get("account")))
                .put("mobile", nz(form.get("mobile"))).put("nickName", "Player " + player[0]).put("avatar", "")
                .put("openId", nz(form.get("openId")));
        return StandInServer.Response.json(new JSONObject().put("success", true).put("token", player[1]).put("user", user));
    }

    /** Binds a signed-in player to a game; the token must be the one sign-in gave. */
    private static synchronized StandInServer.Response bindGame(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        for (String[] player : players.values()) {
            if (player[0].equals(form.get("playerId")) && player[1].equals(form.get("token")) && !blank(form.get("gameKey"))) {
                return StandInServer.Response.json(new JSONObject().put("success", true).put("playerId", player[0])
                        .put("gamePlayerId", form.get("gameKey") + "_" + player[0]).put("token", UUID.randomUUID().toString())
                        .put("noticeStatus", false).put("loginTime", System.currentTimeMillis() / 1000));
            }
        }
        return StandInServer.Response.json(new JSONObject().put("success", false));
    }

    private static String hmac(String value, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
