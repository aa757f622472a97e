/*
 * Stand-in for the account back end (com.norbelor.account.request): sign-in by guest device,
 * Account Kit or Facebook id, token renewal, game and third-party binding, and the member info the
 * refresh reads. Players and their tokens are made and kept in memory from what the requests carry.
 * A signed request needs Accepts (a bit mask) and Acceptk (the device key's characters at those
 * bits, URL-safe Base64, URL-encoded) to match the device that signs in, or the player's last one;
 * a guest login naming a player of another device or an unknown player, or a token that is not the
 * player's, is refused.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountRoutes implements StandInServer.Routes {
    static final String HOST = "api.service.example";
    static final long VALID_MS = 30L * 24 * 60 * 60 * 1000;

    /** One account on the server. */
    public static final class Player {
        public final String playerId;
        public String device, openId, account, mobile, nickName, avatar, token;
        public int type;
        public long coins, loginTime;
        public boolean firstFbLogin;
        final Map<String, String> gamePlayerIds = new HashMap<>();

        Player(String playerId) {
            this.playerId = playerId;
        }
    }

    private static final AtomicLong nextId = new AtomicLong(100001);
    /** By player id. */
    public static final Map<String, Player> players = new HashMap<>();
    /** Identity ("guest:device", "ak:openId", "fb:openId") to player id. */
    private static final Map<String, String> identities = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route(HOST, "/api/ak/player/sigin", this::signIn);
        server.route(HOST, "/api/player/flush/token", this::flushToken);
        server.route(HOST, "/api/player/bind/game", this::bindGame);
        server.route(HOST, "/api/player/third/bind", this::thirdBind);
        server.route(HOST, "/pack/member/info", this::memberInfo);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StandInServer.Response refuse(int code, String message) throws JSONException {
        return StandInServer.Response.json(new JSONObject().put("success", false).put("statusCode", code).put("message", message));
    }

    private static boolean signed(StandInServer.Request r, String device) {
        String mask = r.header("Accepts"), key = r.header("Acceptk");
        if (empty(mask) || empty(key) || empty(device)) return false;
        try {
            String bits = new BigInteger(mask).toString(2);
            StringBuilder chars = new StringBuilder();
            for (int n = 0; n < bits.length(); n++) {
                if (bits.charAt(n) == '1') chars.append(device.charAt(n));
            }
            String expected = Base64.getUrlEncoder().encodeToString(chars.toString().getBytes(StandardCharsets.UTF_8));
            return expected.equals(URLDecoder.decode(key, "UTF-8"));
        } catch (RuntimeException | UnsupportedEncodingException e) {
            return false;
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject session(Player p) throws JSONException {
        return new JSONObject().put("success", true).put("statusCode", 200).put("token", p.token)
                .put("loginTime", p.loginTime).put("validTime", VALID_MS);
    }

    private StandInServer.Response signIn(StandInServer.Request r) throws JSONException {
        Map<String, String> f = r.form();
        if (!signed(r, f.get("d"))) return refuse(403, "request is not signed");
        String type = f.get("type"), identity;
        synchronized (players) {
            if ("0".equals(type)) {
                if (empty(f.get("d"))) return refuse(400, "no device");
                identity = "guest:" + f.get("d");
                if (!empty(f.get("playerId"))) {
                    Player named = players.get(f.get("playerId"));
                    if (named == null || !f.get("d").equals(named.device)) return refuse(401, "unknown player");
                }
            } else if ("1".equals(type) || "2".equals(type)) {
                if (empty(f.get("openId")) || empty(f.get("token"))) return refuse(400, "no open id or token");
                identity = ("1".equals(type) ? "ak:" : "fb:") + f.get("openId");
            } else {
                return refuse(400, "unknown type " + type);
            }
            String id = identities.get(identity);
            Player p = id == null ? null : players.get(id);
            boolean created = p == null;
            if (created) {
                p = new Player(String.valueOf(nextId.getAndIncrement()));
                p.nickName = "Player" + p.playerId;
                p.type = Integer.parseInt(type);
                players.put(p.playerId, p);
                identities.put(identity, p.playerId);
            }
            p.device = f.get("d");
            if (!"0".equals(type)) p.openId = f.get("openId");
            if (!empty(f.get("account"))) p.account = f.get("account");
            if (!empty(f.get("mobile"))) p.mobile = (empty(f.get("countryPre")) ? "" : "+" + f.get("countryPre")) + f.get("mobile");
            p.firstFbLogin = created && "2".equals(type);
            p.token = newToken();
            p.loginTime = System.currentTimeMillis();
            JSONObject user = new JSONObject().put("playerId", p.playerId).put("account", p.account)
                    .put("mobile", p.mobile).put("nickName", p.nickName).put("avatar", p.avatar)
                    .put("openId", p.openId).put("type", p.type);
            return StandInServer.Response.json(session(p).put("coins", p.coins)
                    .put("firstFbLogin", p.firstFbLogin ? 1 : 0).put("user", user));
        }
    }

    /** The named player when the request is signed by its device and the token is its last one. */
    private static Player byToken(StandInServer.Request r, Map<String, String> f) {
        Player p = players.get(f.get("playerId"));
        return p != null && signed(r, p.device) && p.token != null && p.token.equals(f.get("token")) ? p : null;
    }

    private StandInServer.Response flushToken(StandInServer.Request r) throws JSONException {
        synchronized (players) {
            Player p = byToken(r, r.form());
            if (p == null) return refuse(401, "token invalid");
            p.token = newToken();
            p.loginTime = System.currentTimeMillis();
            return StandInServer.Response.json(session(p));
        }
    }

    private StandInServer.Response bindGame(StandInServer.Request r) throws JSONException {
        Map<String, String> f = r.form();
        synchronized (players) {
            Player p = byToken(r, f);
            if (p == null) return refuse(401, "token invalid");
            if (empty(f.get("gameKey"))) return refuse(400, "no game key");
            String gamePlayerId = p.gamePlayerIds.get(f.get("gameKey"));
            if (gamePlayerId == null) {
                gamePlayerId = empty(f.get("gamePlayerId")) ? p.playerId + "-" + f.get("gameKey") : f.get("gamePlayerId");
                p.gamePlayerIds.put(f.get("gameKey"), gamePlayerId);
            }
            return StandInServer.Response.json(session(p).put("gamePlayerId", gamePlayerId).put("noticeStatus", false));
        }
    }

    private StandInServer.Response thirdBind(StandInServer.Request r) throws JSONException {
        Map<String, String> f = r.form();
        synchronized (players) {
            Player p = players.get(f.get("playerId"));
            if (p == null || !signed(r, p.device)) return refuse(401, "unknown player");
            if (empty(f.get("openId"))) return refuse(400, "no open id");
            String identity = ("1".equals(f.get("type")) ? "fb:" : "ak:") + f.get("openId");
            String owner = identities.get(identity);
            if (owner != null && !owner.equals(p.playerId)) return refuse(409, "already bound to another player");
            identities.put(identity, p.playerId);
            p.openId = f.get("openId");
            if ("2".equals(f.get("type"))) p.account = f.get("extra");
            if ("4".equals(f.get("type"))) p.mobile = f.get("extra");
            return StandInServer.Response.json(new JSONObject().put("success", true).put("statusCode", 200)
                    .put("nickName", p.nickName).put("avatar", p.avatar));
        }
    }

    private StandInServer.Response memberInfo(StandInServer.Request r) throws JSONException {
        synchronized (players) {
            Player p = players.get(r.query.get("playerId"));
            if (p == null) return refuse(404, "unknown player");
            return StandInServer.Response.json(new JSONObject().put("success", true).put("statusCode", 200)
                    .put("memberInfoData4Pack", new JSONObject().put("currCoin", p.coins)
                            .put("head", p.avatar).put("nickName", p.nickName)));
        }
    }
}
