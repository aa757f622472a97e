/*
 * Stand-in for the game server's share endpoints: /api/store/getToken issues each player an upload
 * token for the S3 stand-in (a new session key per request), /api/share/save keeps the shares
 * players report.
 */
package stubs.server;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ShareRoutes implements StandInServer.Routes {
    /** The bucket the tokens name; its folder is AmazonS3Client.bucketDir(BUCKET). */
    public static final String BUCKET = "pokerwin-share";
    public static final String IMAGE_DOMAIN = "https://share-img.games.example/";

    /** The saved shares, oldest first. */
    public static final List<Map<String, String>> saves = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public void register(StandInServer server) {
        server.route("*", "/api/store/getToken", request -> {
            Map<String, String> form = request.form();
            String playerId = form.get("playerId");
            if (empty(form.get("token")) || empty(playerId)) {
                return StandInServer.Response.json(new JSONObject().put("success", false).put("msg", "token and playerId are needed"));
            }
            String folder = "2".equals(form.get("cate")) ? "screenshots" : "share";
            String token = String.join(":",
                    URLEncoder.encode(IMAGE_DOMAIN, "UTF-8"),
                    folder + "/" + playerId,
                    BUCKET,
                    "ASIA" + random(16).toUpperCase(),
                    random(40),
                    random(64));
            return StandInServer.Response.json(new JSONObject().put("success", true)
                    .put("token", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8))));
        });
        server.route("*", "/api/share/save", request -> {
            Map<String, String> form = request.form();
            for (String key : new String[]{"channelId", "vendorId", "productId", "playerId", "gameKey", "pkg", "shareImgUrl"}) {
                if (empty(form.get(key))) {
                    return StandInServer.Response.json(new JSONObject().put("success", false).put("msg", key + " is needed"));
                }
            }
            saves.add(form);
            return StandInServer.Response.json(new JSONObject().put("success", true).put("id", saves.size()));
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, length);
    }
}
