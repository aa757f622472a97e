package com.norbelor.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norbelor.common.HolaRtState;
import com.norbelor.common.FileUtils;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.update.service.RtFunctionCallbackStub;
import com.selrevia.gplay.constants.FileConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.EngineRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuntimeEngineManagerTest {
    static final String NAME = "cocos2dlua", VER = "3.10";
    static final int[] CODES = {22, 12, 2, 0, 3, 4};
    static final String[] PARTS = {"gplay_runtime_sdk.jar", "cocos_javalib.jar", "cocos2dlua_so.zip", "diffpatch.zip", "engine_res.7z"};
    StandInServer server;
    Context context;

    /** Records what the engine manager, the runtime updater or the service reports for one task. */
    public static class Listener extends RtFunctionCallbackStub {
        public volatile int status = -1;
        public volatile String message;
        public volatile long progress, max;

        @Override
        public void onStatus(int status) {
            this.status = status;
        }

        @Override
        public void onMessage(int code, String message) {
            this.message = message;
        }

        @Override
        public void onProgress(long current, long total, long speed) {
            progress = current;
            max = total;
        }

        /** Runs the main looper until a status or message arrives, or 20 s pass. */
        public void await() throws InterruptedException {
            for (int i = 0; i < 400 && status < 0 && message == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }

    public static void reset(Class<?> owner, String... fields) throws Exception {
        for (String name : fields) {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        context = RuntimeEnvironment.getApplication();
        // Static stores keep an earlier test's preferences and built-in table: start without them.
        reset(HolaRtState.class, "prefs");
        reset(EngineConfig.class, "runtimeJarGroup", "diffSoGroups", "engineResources", "cocos3xConfigs", "cocos2xConfigs");
        HolaRtState.init(context);
        RtLoaderConfig.init(context);
        FileConstants.init(context);
    }

    Listener check() throws Exception {
        return check(CODES.clone());
    }

    Listener check(int[] codes) throws Exception {
        Listener listener = new Listener();
        RuntimeEngineManager.registerCallback(RuntimeEngineManager.buildTaskKey(NAME, VER, codes), listener);
        RuntimeEngineManager.startCheckGplayRt2(NAME, VER, codes);
        listener.await();
        assertNull(listener.message);
        assertEquals(1, listener.status);
        assertTrue(HolaRtState.isGlaySdkReady(22));
        for (int part : new int[]{1, 2, 4, 5}) {
            assertTrue("part " + part, HolaRtState.isGlayEngineReady(NAME, VER, part, CODES[part]));
        }
        String libs = FileConstants.getLibsDir(), engine = libs + "engine/" + NAME + "/" + VER + "/";
        assertTrue(new File(FileConstants.getSDKDir(), PARTS[0]).exists());
        assertTrue(new File(engine + "javalibrary/" + PARTS[1]).exists());
        assertTrue(new File(engine + "sharelibrary/libgame.so").exists());
        assertTrue(new File(libs + "diffpatch/libdiffpatch.so").exists());
        assertTrue(new File(libs + "resources/res/base/readme.txt").exists());
        return listener;
    }

    /** Every served part altered, so a check that still succeeds took no part from the server. */
    void alterServedParts() {
        for (String part : PARTS) {
            byte[] bad = new byte[64];
            server.file(EngineRoutes.HOSTS[0], EngineRoutes.FILES + part, bad);
        }
    }

    void restoreServedParts() throws Exception {
        for (String part : PARTS) {
            server.file(EngineRoutes.HOSTS[0], EngineRoutes.FILES + part,
                    Files.readAllBytes(Paths.get("001_com/src/main/assets/gplay", part)));
        }
    }

    /**
     * A first check downloads every part from the server and shares it; once the app's own copy and
     * records are gone, the next check restores every part from the shared store.
     */
    @Test
    public void partsComeFromTheServerThenFromTheSharedStore() throws Exception {
        Listener first = check();
        assertEquals(first.max, first.progress);
        assertTrue(first.max > 0);

        FileUtils.deleteContents(FileConstants.getLibsDir());
        FileUtils.deleteContents(FileConstants.getSDKDir());
        context.getSharedPreferences("hoart_update_data", Context.MODE_PRIVATE).edit().clear().commit();
        alterServedParts();
        try {
            check();
        } finally {
            restoreServedParts();
        }
    }

    /** With the built-in table loaded, every part the server names by md5 is taken from the assets. */
    @Test
    public void partsComeFromTheAssetsWhenTheBuiltInTableNamesThem() throws Exception {
        EngineConfig.loadConfig("gplay/gplay_enine_config.json", context.getResources());
        alterServedParts();
        try {
            check();
        } finally {
            restoreServedParts();
        }
    }

    /** Asked for resources code 0, the server names its latest; the caller's codes stay as given. */
    @Test
    public void theCallersVersionCodesStayAsGiven() throws Exception {
        int[] codes = {22, 12, 2, 0, 3, 0};
        check(codes);
        assertEquals(0, codes[5]);
    }
}
