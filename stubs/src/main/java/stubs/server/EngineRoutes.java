/*
 * Stand-in for the engine update server (a.engine-updates.example and its test host): answers the
 * hola runtime check (/api/engine/latest) and the Gplay engine part checks (/api/engine/gplay/all/update,
 * /api/engine/gplay/v2/update) from the request, and serves the files they name with their real md5
 * (Range requests get 206). The parts are the stand-in runtime parts in the app's assets; the hola
 * runtime it offers is a newer build (version + 1) of the bundled one.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class EngineRoutes implements StandInServer.Routes {
    public static final String[] HOSTS = {"a.engine-updates.example", "a.test.engine-updates.example"};
    public static final String FILES = "/engine/files/";
    /** Engine part file per resType (0 runtime sdk jar, 1 java lib jar, 2 share lib, 4 diffpatch, 5 resources). */
    static final String[] PARTS = {"gplay_runtime_sdk.jar", "cocos_javalib.jar", "cocos2dlua_so.zip", null, "diffpatch.zip", "engine_res.7z"};
    /** The version codes the server holds when a client asks with code 0. */
    static final int[] LATEST = {22, 12, 2, 0, 3, 4};
    static final String[] CODE_PARAMS = {"runtimeVerCode", "javaVerCode", "soVerCode", "scriptVerCode", "diffVerCode", "resourcesVerCode"};

    public static String runtimeFile;
    int runtimeVersion;
    String runtimeMd5;
    public static byte[] runtimeZip;
    final String[] partMd5 = new String[6];
    final long[] partSize = new long[6];

    @Override
    public void register(StandInServer server) {
        try {
            Path assets = Paths.get(System.getProperty("standin.assets", "001_com/src/main/assets"));
            runtimeVersion = new JSONObject(new String(Files.readAllBytes(assets.resolve("hola_rt/rt.txt")),
                    StandardCharsets.UTF_8)).getInt("version") + 1;
            runtimeZip = rebuild(Files.readAllBytes(assets.resolve("hola_rt/rt.zip")), runtimeVersion);
            runtimeFile = FILES + "hola_rt_" + runtimeVersion + ".zip";
            for (String host : HOSTS) {
                runtimeMd5 = server.file(host, runtimeFile, runtimeZip);
                for (int i = 0; i < PARTS.length; i++) {
                    if (PARTS[i] == null) continue;
                    byte[] data = Files.readAllBytes(assets.resolve("gplay/" + PARTS[i]));
                    partMd5[i] = server.file(host, FILES + PARTS[i], data);
                    partSize[i] = data.length;
                }
                server.route(host, "/api/engine/latest", this::latest);
                server.route(host, "/api/engine/gplay/all/update", this::allUpdate);
                server.route(host, "/api/engine/gplay/v2/update", this::v2Update);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bundled runtime zip with a build note added, so it is a different file with its own md5. */
    static byte[] rebuild(byte[] zip, int version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
             ZipOutputStream z = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setTime(e.getTime());
                z.putNextEntry(copy);
                z.write(StandInServer.readAll(in));
            }
            ZipEntry note = new ZipEntry("rt_build.txt");
            note.setTime(1470009600000L);
            z.putNextEntry(note);
            z.write(("stand-in hola runtime build " + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** The newer runtime, or no gameRuntime when the client already has it (same version and md5). */
    StandInServer.Response latest(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        JSONObject reply = new JSONObject().put("success", true).put("message", "");
        if (form.get("cpu") == null || form.get("cpu").isEmpty()) {
            return StandInServer.Response.json(reply.put("success", false).put("message", "cpu is required"));
        }
        boolean current = String.valueOf(runtimeVersion).equals(form.get("ver")) && runtimeMd5.equals(form.get("md5"));
        if (!current) {
            reply.put("gameRuntime", new JSONObject().put("id", runtimeVersion).put("version", runtimeVersion)
                    .put("checksum", runtimeMd5).put("url", "http://" + request.host + runtimeFile)
                    .put("fileSize", runtimeZip.length));
        }
        return StandInServer.Response.json(reply);
    }

    JSONObject part(String host, int type, String code) throws Exception {
        int asked = 0;
        try {
            asked = Integer.parseInt(code);
        } catch (NumberFormatException ignored) {
        }
        return new JSONObject().put("resType", type).put("md5", partMd5[type])
                .put("url", "http://" + host + FILES + PARTS[type])
                .put("versionCode", asked > 0 ? asked : LATEST[type]).put("fileSize", partSize[type]);
    }

    static boolean isCocos(String engineCode) {
        return "4".equals(engineCode) || "8".equals(engineCode) || "16".equals(engineCode);
    }

    /** Every part of a cocos engine at the asked version codes (the server's latest for code 0). */
    StandInServer.Response allUpdate(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!isCocos(form.get("engineCode"))) {
            return StandInServer.Response.json(new JSONObject().put("success", false)
                    .put("message", "no engine for code " + form.get("engineCode")));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i] != null) list.put(part(request.host, i, form.get(CODE_PARAMS[i])));
        }
        return StandInServer.Response.json(new JSONObject().put("success", true).put("message", "").put("list", list));
    }

    /** One part (resType) of a cocos engine. */
    StandInServer.Response v2Update(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        int type = -1;
        try {
            type = Integer.parseInt(form.get("resType"));
        } catch (NumberFormatException ignored) {
        }
        if (!isCocos(form.get("engineCode")) || type < 0 || type >= PARTS.length || PARTS[type] == null) {
            return StandInServer.Response.json(new JSONObject().put("success", false).put("message", "no such part"));
        }
        return StandInServer.Response.json(new JSONObject().put("success", true)
                .put("data", part(request.host, type, form.get("versionCode"))));
    }
}
