/*
 * Stand-in for the game box's servers: the game catalogue (api.games.example/api/game/detail), the
 * push notices (/api/notice), the FCM token store (/api/fcm/token/save), the start and load
 * reports (/esa/member/game/startup/ci, /init, /load), the game's images (img.gamestudio.example)
 * and the reverse geocoder on maps.google.com (nearest US state centre to the given point).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameBoxRoutes implements StandInServer.Routes {
    /** The game descriptors the catalogue serves, by game key. */
    public static final Map<String, JSONObject> games = new ConcurrentHashMap<>();
    /** The published notices, by id. */
    public static final Map<String, JSONObject> notices = new ConcurrentHashMap<>();
    /** The saved FCM tokens, by player id. */
    public static final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    /** The start and load reports received, oldest first, each with its path under "path". */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** US states: code, name, latitude and longitude of the centre. */
    private static final String STATES = "AL Alabama 32.8 -86.8,AK Alaska 64.7 -152.0,AZ Arizona 34.3 -111.7,"
            + "AR Arkansas 34.9 -92.4,CA California 37.2 -119.5,CO Colorado 39.0 -105.5,CT Connecticut 41.6 -72.7,"
            + "DE Delaware 39.0 -75.5,FL Florida 28.6 -82.4,GA Georgia 32.7 -83.4,HI Hawaii 20.3 -156.4,"
            + "ID Idaho 44.4 -114.6,IL Illinois 40.0 -89.2,IN Indiana 39.9 -86.3,IA Iowa 42.1 -93.5,"
            + "KS Kansas 38.5 -98.4,KY Kentucky 37.5 -85.3,LA Louisiana 31.1 -92.0,ME Maine 45.4 -69.2,"
            + "MD Maryland 39.0 -76.8,MA Massachusetts 42.3 -71.8,MI Michigan 44.3 -85.4,MN Minnesota 46.3 -94.3,"
            + "MS Mississippi 32.7 -89.7,MO Missouri 38.4 -92.5,MT Montana 47.0 -109.6,NE Nebraska 41.5 -99.8,"
            + "NV Nevada 39.3 -116.6,NH New_Hampshire 43.7 -71.6,NJ New_Jersey 40.2 -74.7,NM New_Mexico 34.4 -106.1,"
            + "NY New_York 42.9 -75.5,NC North_Carolina 35.6 -79.4,ND North_Dakota 47.5 -100.5,OH Ohio 40.3 -82.8,"
            + "OK Oklahoma 35.6 -97.5,OR Oregon 43.9 -120.6,PA Pennsylvania 40.9 -77.8,RI Rhode_Island 41.7 -71.5,"
            + "SC South_Carolina 33.9 -80.9,SD South_Dakota 44.4 -100.2,TN Tennessee 35.9 -86.4,TX Texas 31.5 -99.3,"
            + "UT Utah 39.3 -111.7,VT Vermont 44.1 -72.7,VA Virginia 37.5 -78.9,WA Washington 47.4 -120.5,"
            + "WV West_Virginia 38.6 -80.6,WI Wisconsin 44.6 -89.9,WY Wyoming 43.0 -107.6";

    @Override
    public void register(StandInServer server) {
        server.route("*", "/api/game/detail", request -> {
            Map<String, String> form = request.form();
            JSONObject game = form.get("key") == null ? null : games.get(form.get("key"));
            if (game == null) {
                return StandInServer.Response.json(new JSONObject().put("statusCode", 404).put("msg", "no game " + form.get("key")));
            }
            return StandInServer.Response.json(new JSONObject().put("statusCode", 200).put("game", game));
        });
        server.route("*", "/api/notice", request -> {
            String id = request.form().get("nid");
            JSONObject notice = id == null ? null : notices.get(id);
            if (notice == null) {
                return StandInServer.Response.text(404, "no notice " + id);
            }
            return StandInServer.Response.json(new JSONObject().put("success", true).put("result", notice));
        });
        server.route("*", "/api/fcm/token/save", request -> {
            Map<String, String> form = request.form();
            if (empty(form.get("msgToken")) || empty(form.get("playerId"))) {
                return StandInServer.Response.json(new JSONObject().put("success", false).put("msg", "msgToken and playerId are needed"));
            }
            fcmTokens.put(form.get("playerId"), form.get("msgToken"));
            return StandInServer.Response.json(new JSONObject().put("success", true));
        });
        for (String path : new String[]{"/esa/member/game/startup/ci", "/esa/member/game/init", "/esa/member/game/load"}) {
            server.route("*", path, request -> {
                Map<String, String> form = request.form();
                if (empty(form.get("gameKey"))) {
                    return StandInServer.Response.json(new JSONObject().put("code", 400).put("msg", "gameKey is needed"));
                }
                form.put("path", path);
                reports.add(form);
                return StandInServer.Response.json(new JSONObject().put("code", 200).put("id", reports.size()));
            });
        }
        server.route("img.gamestudio.example", "/", request -> {
            int size = 64;
            String w = request.query.get("w");
            if (w != null && w.matches("\\d{1,4}")) {
                size = Math.max(1, Math.min(480, Integer.parseInt(w)));
            }
            int rgb = request.path.hashCode() & 0x7f7f7f | 0x404040;
            return new StandInServer.Response(200, "image/png", AdsRoutes.png(size, size, rgb));
        });
        server.route("maps.google.com", "/maps/api/geocode/json", request -> {
            String[] latlng = String.valueOf(request.query.get("latlng")).split(",");
            if (latlng.length != 2) {
                return StandInServer.Response.json(new JSONObject().put("results", new JSONArray()).put("status", "INVALID_REQUEST"));
            }
            double lat = Double.parseDouble(latlng[0]);
            double lng = Double.parseDouble(latlng[1]);
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (String state : STATES.split(",")) {
                String[] s = state.split(" ");
                double dLat = lat - Double.parseDouble(s[2]);
                double dLng = (lng - Double.parseDouble(s[3])) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLng * dLng;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = s;
                }
            }
            // A point whose squared distance (longitude scaled by the cosine of the latitude)
            // exceeds 100 from every centre gets ZERO_RESULTS, where the Google service would name
            // the place. For example, Paris (48.9, 2.3) is nearest Maine at about 2,200, so it
            // gets ZERO_RESULTS. Toronto (43.7, -79.4) is 8.6 from New York's centre, so it is
            // answered as "New York, USA".
            if (bestDistance > 100) {
                return StandInServer.Response.json(new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS"));
            }
            String name = best[1].replace('_', ' ');
            JSONArray components = new JSONArray()
                    .put(new JSONObject().put("long_name", name).put("short_name", best[0])
                            .put("types", new JSONArray().put("administrative_area_level_1").put("political")))
                    .put(new JSONObject().put("long_name", "United States").put("short_name", "US")
                            .put("types", new JSONArray().put("country").put("political")));
            JSONObject result = new JSONObject().put("address_components", components)
                    .put("formatted_address", name + ", USA")
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", lat).put("lng", lng)));
            return StandInServer.Response.json(new JSONObject().put("results", new JSONArray().put(result)).put("status", "OK"));
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
