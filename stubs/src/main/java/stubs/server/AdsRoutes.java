/*
 * Stand-in for the ad servers the ads SDK calls: the interstitial platform list
 * (ads.example/single_game/interstitial.php), the ad-control rules (ads.example/single_game/ad_ctrl.php),
 * and the house-ad server (i.adserver.example): ad lists per placement, their images and the
 * impression and click logs, all kept in memory and answered from the request.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsRoutes implements StandInServer.Routes {
    static final String AD_HOST = "i.adserver.example";

    /** Platform list per ad unit id; a unit asked for the first time gets a house-ad-first list. */
    public static final Map<String, JSONArray> platforms = new ConcurrentHashMap<>();
    /** Ad-control rules per game key; a game asked for the first time gets the default rules. */
    public static final Map<String, JSONArray> rules = new ConcurrentHashMap<>();
    /** House-ad placements that have ads; others get an empty list (no fill). */
    public static final Map<String, Boolean> placements = new ConcurrentHashMap<>();
    /** Impression and click counts per "imp:<ad id>" / "clk:<ad id>". */
    public static final Map<String, AtomicInteger> logs = new ConcurrentHashMap<>();

    /** The house ads: id, title, package, rating, colour of its image. */
    static final Object[][] ADS = {
            {"101", "Solitaire Journey", "com.example.solitaire", 4.5, 0x2E7D32},
            {"102", "Mahjong Garden", "com.example.mahjong", 3.5, 0xC62828},
            {"103", "Word Puzzle Trip", "com.example.words", 4.0, 0x1565C0},
    };

    public AdsRoutes() {
        placements.put("1", true);
        placements.put("reward", true);
    }

    public static int count(String kind, String adId) {
        AtomicInteger n = logs.get(kind + ":" + adId);
        return n == null ? 0 : n.get();
    }

    @Override
    public void register(StandInServer server) {
        server.route("ads.example", "/single_game/interstitial.php", request -> {
            String unit = request.query.get("ad_unit_id");
            if (unit == null || unit.isEmpty()) {
                return StandInServer.Response.json(new JSONObject().put("code", 1).put("msg", "ad_unit_id missing"));
            }
            JSONArray list = platforms.get(unit);
            if (list == null) {
                placements.put("house_" + unit, true);
                list = new JSONArray()
                        .put(platform("dormetix", 70, "house_" + unit))
                        .put(platform("facebook", 20, "fb_" + unit))
                        .put(platform("admob", 10, "admob_" + unit));
                platforms.put(unit, list);
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0)
                    .put("data", new JSONObject().put("platforms", list).put("show_tip_on_close", 1)));
        });
        server.route("ads.example", "/single_game/ad_ctrl.php", request -> {
            Map<String, String> form = request.form();
            String game = form.get("game_key");
            if (game == null || game.isEmpty() || form.get("channel") == null) {
                return StandInServer.Response.json(new JSONObject().put("code", 1).put("msg", "game_key and channel needed"));
            }
            JSONArray list = rules.get(game);
            if (list == null) {
                list = new JSONArray()
                        .put(new JSONObject().put("key", "game").put("tag", "*").put("show", 1).put("interval", 60).put("daily_limit", 20))
                        .put(new JSONObject().put("key", "game_dev").put("tag", "*").put("show", 1).put("interval", 0).put("daily_limit", 0));
                rules.put(game, list);
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("data", new JSONObject().put("rules", list)));
        });
        server.route(AD_HOST, "/interstitial", request -> {
            Map<String, String> q = request.query;
            String placement = q.get("placement");
            if (q.get("app_id") == null || placement == null) {
                return StandInServer.Response.json(new JSONObject().put("code", 1).put("msg", "app_id and placement needed"));
            }
            JSONArray data = new JSONArray();
            if (placements.containsKey(placement)) {
                String base = "http://" + AD_HOST;
                for (Object[] ad : ADS) {
                    String id = (String) ad[0];
                    data.put(new JSONObject().put("id", id).put("title", ad[1])
                            .put("desc", ad[1] + ", a free game for " + q.get("locale"))
                            .put("cta", "Install").put("packageName", ad[2]).put("rate", ad[3])
                            .put("comments", 100 + data.length()).put("layout", "l".equals(q.get("orient")) ? 1 : 0)
                            .put("img", base + "/img/" + id + ".png").put("icon", base + "/img/" + id + ".png")
                            .put("clkUrl", "market://details?id=" + ad[2])
                            .put("impLog", base + "/log/imp?ad=" + id + "&placement=" + placement)
                            .put("clkLog", base + "/log/clk?ad=" + id + "&placement=" + placement));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("data", data));
        });
        server.route(AD_HOST, "/img/", request -> {
            String id = request.path.substring("/img/".length()).replace(".png", "");
            for (Object[] ad : ADS) {
                if (ad[0].equals(id)) return new StandInServer.Response(200, "image/png", png(64, 64, (Integer) ad[4]));
            }
            return StandInServer.Response.text(404, "no image " + id);
        });
        server.route(AD_HOST, "/log/", request -> {
            String kind = request.path.substring("/log/".length());
            String ad = request.query.get("ad");
            int n = logs.computeIfAbsent(kind + ":" + ad, k -> new AtomicInteger()).incrementAndGet();
            return StandInServer.Response.json(new JSONObject().put("code", 0).put("count", n));
        });
    }

    static JSONObject platform(String name, int percent, String unit) throws Exception {
        return new JSONObject().put("platform", name).put("percent", percent).put("ad_unit_id", new JSONArray().put(unit));
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 255);
        out.write(v >>> 8 & 255);
        out.write(v & 255);
    }
}
