/*
 * Stand-in for the pay servers: coin balances, payloads, coin purchases (/hgpay), the payment
 * provider list with its Google Play coin packages, Google Play top-up reports (/pay?pp=gg,
 * /ggdirectpay) and the coin transaction list. Each player's balance, payloads and transactions
 * are kept in memory from the requests. The pay endpoints take POSTed forms; one without user id or
 * token gets code 401, a coin purchase needs an unused payload, enough coins and JSON device info.
 * Google Play reports are refused: this server holds no Play key to verify their signatures with.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PayRoutes implements StandInServer.Routes {

    /** The Google Play coin packages offered for top-up: Play product id, coins, bonus text. */
    private static final String[][] PACKAGES = {
            {"hola_coins_100", "100", ""},
            {"hola_coins_500", "500", "+5% bonus"},
            {"hola_coins_1000", "1000", "+10% bonus"},
    };

    static final class Player {
        long balance;
        final Map<String, Boolean> payloads = new HashMap<>();
        final List<JSONObject> transactions = new ArrayList<>();
        final Map<String, JSONObject> orders = new LinkedHashMap<>();
    }

    private static final Map<String, Player> players = new HashMap<>();
    private static long lastTime;

    @Override
    public void register(StandInServer server) {
        server.route("api.example", "/pay", this::pay);
        server.route("a.example", "/api/coin/list", this::coinList);
    }

    static synchronized Player player(String id) {
        return players.computeIfAbsent(id, k -> new Player());
    }

    /** Adds coins to a player's balance as a top-up transaction (a test's way to fund a player). */
    public static synchronized void deposit(String playerId, long coins, String title) {
        Player p = player(playerId);
        p.balance += coins;
        p.transactions.add(0, transaction("", "", coins, title, 2));
    }

    public static synchronized long balance(String playerId) {
        return player(playerId).balance;
    }

    /** The coin purchases a player made, by the game's order id. */
    public static synchronized Map<String, JSONObject> orders(String playerId) {
        return new LinkedHashMap<>(player(playerId).orders);
    }

    private static JSONObject transaction(String gameKey, String icon, long coins, String title, int cate) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        try {
            return new JSONObject().put("gameKey", gameKey).put("gameIcon", icon).put("coin", coins)
                    .put("title", title).put("coinCate", cate).put("dateCreate", lastTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject code(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static String newPayload(Player p) {
        String payload = UUID.randomUUID().toString();
        p.payloads.put(payload, Boolean.FALSE);
        return payload;
    }

    private StandInServer.Response pay(StandInServer.Request request) throws JSONException {
        String path = request.path.substring(Math.max(request.path.indexOf('/', 1), 0));
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        Map<String, String> form = request.form();
        synchronized (PayRoutes.class) {
            if (path.equals("/pay") || path.equals("/ggdirectpay")) {
                return StandInServer.Response.json(googleReport(form));
            }
            String user = form.get("user_id");
            if (isEmpty(user) || isEmpty(form.get("token"))) {
                return StandInServer.Response.json(code(401, "User not logged in"));
            }
            Player p = player(user);
            switch (path) {
                case "/balance":
                    return StandInServer.Response.json(code(0, "ok").put("balance", p.balance).put("payload", newPayload(p)));
                case "/payload":
                    return StandInServer.Response.json(code(0, "ok").put("payload", newPayload(p)));
                case "/pplist":
                    return StandInServer.Response.json(code(0, "ok").put("payload", newPayload(p)).put("pplist", providers()));
                case "/hgpay":
                    return StandInServer.Response.json(hgpay(p, form));
                default:
                    return StandInServer.Response.text(404, "no pay endpoint " + path);
            }
        }
    }

    private static JSONArray providers() throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] pkg : PACKAGES) {
            items.put(new JSONObject().put("ggid", pkg[0]).put("hgp", pkg[1]).put("discount", pkg[2]));
        }
        return new JSONArray().put(new JSONObject().put("ppid", 0).put("name", "Google Play").put("items", items.toString()));
    }

    private static JSONObject hgpay(Player p, Map<String, String> form) throws JSONException {
        String payload = form.get("payload");
        if (!Boolean.FALSE.equals(p.payloads.get(payload))) {
            return code(3, "Unknown or used payload");
        }
        long price = parse(form.get("hgp"), -1);
        if (price <= 0) {
            return code(2, "Bad price");
        }
        if (p.balance < price) {
            return code(402, "Not enough coins");
        }
        JSONObject device;
        try {
            device = new JSONObject(String.valueOf(form.get("device_info")));
        } catch (JSONException e) {
            return code(2, "Bad device info");
        }
        p.payloads.put(payload, Boolean.TRUE);
        p.balance -= price;
        String title = form.get("title");
        p.transactions.add(0, transaction(form.get("game_id"), "", price, title == null ? "" : title, 1));
        JSONObject order = new JSONObject().put("game_id", form.get("game_id")).put("title", title)
                .put("coins", price).put("extra", form.get("extra")).put("device", device);
        p.orders.put(String.valueOf(form.get("cp_order_id")), order);
        return code(0, "ok").put("balance", p.balance);
    }

    /** A Google Play purchase reported for coins or an item: its payload must be one this server issued. */
    private static JSONObject googleReport(Map<String, String> form) throws JSONException {
        JSONObject purchase;
        try {
            purchase = new JSONObject(String.valueOf(form.get("original")));
        } catch (JSONException e) {
            return code(2, "Bad purchase data");
        }
        String payload = purchase.optString("developerPayload");
        boolean issued = false;
        for (Player p : players.values()) {
            issued |= p.payloads.containsKey(payload);
        }
        if (!issued) {
            return code(3, "Unknown payload");
        }
        return code(6, "Purchase signature could not be verified");
    }

    private StandInServer.Response coinList(StandInServer.Request request) throws JSONException {
        Map<String, String> q = request.query;
        int size = (int) parse(q.get("psize"), 30), page = (int) parse(q.get("page"), 1);
        long since = parse(q.get("since"), 0);
        synchronized (PayRoutes.class) {
            Player p = player(String.valueOf(q.get("playerId")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : p.transactions) {
                if (since <= 0 || t.optLong("dateCreate") < since) {
                    rows.add(t);
                }
            }
            int first = since > 0 ? 0 : (page - 1) * size;
            JSONArray coins = new JSONArray();
            for (int i = first; i < Math.min(rows.size(), first + size); i++) {
                coins.put(rows.get(i));
            }
            int pages = (rows.size() + size - 1) / size;
            return StandInServer.Response.json(code(0, "ok").put("holaCoin", p.balance).put("totalPages", pages).put("coins", coins));
        }
    }

    private static long parse(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
