package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Request;
import com.norbelor.core.network.RtLoaderConfig;

import org.cocos2dx.http.PostData;
import org.cocos2dx.http.PostRequest;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenvenix.tools.LocationUSA;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.GameBoxRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuaHelpersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.startDefault();
        // CALLS is shared with the code that records bridge calls; clearing it under its monitor
        // keeps a call from an earlier test from matching a prefix in this one.
        synchronized (Cocos2dxLuaJavaBridge.CALLS) {
            Cocos2dxLuaJavaBridge.CALLS.clear();
        }
    }

    /** Runs the main looper until a Lua global was called with a name starting so, and returns that call. */
    private static String awaitLuaCall(String prefix) throws InterruptedException {
        // Deadline of 20 seconds. Each round idles the main looper so posted work can make its Lua
        // call, then scans the list. wait(50) releases the list's lock, so calls can be added
        // while the test waits.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Cocos2dxLuaJavaBridge.CALLS) {
                for (String call : Cocos2dxLuaJavaBridge.CALLS) {
                    if (call.startsWith(prefix)) return call;
                }
                // The deadline is checked only after a full scan, so a call that arrived just
                // before it still passes.
                if (System.currentTimeMillis() > end) throw new AssertionError("no Lua call " + prefix + " in " + Cocos2dxLuaJavaBridge.CALLS);
                Cocos2dxLuaJavaBridge.CALLS.wait(50);
            }
        }
    }

    @Test
    public void luaCallsGetVersionChannelAndPhoneDataAndADownloadedIcon() throws Exception {
        // Of the phone data indexes, 2 gives Build.MODEL, 3 the OS release and 6 a channel name,
        // while 4 gives "unknown" in this environment.
        assertEquals("2.4.6.10", SDKFunctionJar.LuaCallJavaGetVersion());
        assertEquals(10070, SDKFunctionJar.LuaCallJavaGetChannelId());
        assertEquals(Build.MODEL, SDKFunctionJar.LuaCallJavaPhongData(2));
        assertEquals(Build.VERSION.RELEASE, SDKFunctionJar.LuaCallJavaPhongData(3));
        assertEquals("OULA_CHANNEL", SDKFunctionJar.LuaCallJavaPhongData(6));
        assertEquals("unknown", SDKFunctionJar.LuaCallJavaPhongData(4));

        Robolectric.buildActivity(Cocos2dxActivity.class).create();
        SDKFunctionJar.luaCallJavaCreateObj();
        File dir = new File(app.getCacheDir(), "icons");
        SDKFunctionJar.LuaCallJavaDownIcon("http://img.gamestudio.example/894af753070a0b795e10caa8d395cfc6?w=96", "player.png", dir.getPath());
        File icon = new File(dir, "player.png");
        // The expected text escapes every slash as \/; for example /x/cache/icons/player.png must
        // appear as \/x\/cache\/icons\/player.png inside the path field.
        assertEquals("JavaCallLuaPhotoFinish({\"path\":\"" + icon.getPath().replace("/", "\\/") + "\"})", awaitLuaCall("JavaCallLuaPhotoFinish"));
        // More than 8 bytes shows that a body was saved, not an empty file.
        assertTrue(icon.length() > 8);
    }

    @Test
    public void clientBridgeHelperReachesTheAppsContextAndGameFolder() {
        // RtLoaderConfig gets the app and the engine folder first; the helper must then hand back
        // exactly these values.
        RtLoaderConfig.init(app);
        RtLoaderConfig.setEngineDir("/sdcard/cantk-rt-v8/games/32400");
        ClientBridgeHelper.initRemoteServer();
        assertSame(app, ClientBridgeHelper.getContext());
        assertEquals("/sdcard/cantk-rt-v8/games/32400", ClientBridgeHelper.getGameCacheDir());
    }

    @Test
    public void locationUsaReportsTheStateOfAFixToLua() throws Exception {
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).create().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // register runs before the fix is simulated, so the listener is in place when the shadow
        // manager delivers it.
        LocationUSA.getInstance(activity).register();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 30.27, -97.74 lies in Texas, which the helper must report to Lua as the code TX.
        fix.setLatitude(30.27);
        fix.setLongitude(-97.74);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        assertEquals("JavaCallLuaLocation({\"political\":\"TX\"})", awaitLuaCall("JavaCallLuaLocation"));
    }

    @Test
    public void postRequestPostsTheFormThroughVolley() throws Exception {
        final List<Message> answers = new ArrayList<>();
        PostData data = new PostData();
        data.uri = "http://a.gamestudio.example/esa/member/game/init";
        data.method = Request.Method.POST;
        // Each array is a name then a value; the server's last report must show them as the form
        // fields gameKey=lua-post and type=3.
        data.headlist = Arrays.asList(new String[]{"gameKey", "lua-post"}, new String[]{"type", "3"});
        // The handler is bound to the main looper, so answers arrive only while the loop below
        // idles it.
        data.reqquestHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        };
        new PostRequest(app, data);
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds. Idling the looper lets handleMessage run, and the sleep
        // gives the network side time to answer.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(PostRequest.SUCCESS, answers.get(0).what);
        assertTrue(String.valueOf(answers.get(0).obj).contains("\"code\":200"));
        // The last report is the one checked, since earlier requests may have left entries in the
        // list.
        Map<String, String> report = GameBoxRoutes.reports.get(GameBoxRoutes.reports.size() - 1);
        assertEquals("lua-post", report.get("gameKey"));
        assertEquals("3", report.get("type"));
    }
}
