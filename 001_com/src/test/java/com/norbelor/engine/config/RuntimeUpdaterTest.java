package com.norbelor.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norbelor.common.HolaRtState;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.update.service.RtFunctionCallbackStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.EngineRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuntimeUpdaterTest {
    StandInServer server;

    /** Records what the updater reports. */
    static class Listener extends RtFunctionCallbackStub {
        volatile int status = -1;
        volatile String message;
        volatile long progress;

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
        }

        boolean done() {
            return status >= 0 || message != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        Context context = RuntimeEnvironment.getApplication();
        RtLoaderConfig.init(context);
        // The store keeps the first test's preferences: start each test with no runtime.
        RuntimeEngineManagerTest.reset(HolaRtState.class, "prefs");
        HolaRtState.init(context);
    }

    static void await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 400 && !listener.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The bundled runtime (version 1) is installed, then the server's newer build is downloaded. */
    @Test
    public void startCheckInstallsTheBundledRuntimeThenDownloadsTheNewerOne() throws Exception {
        Listener listener = new Listener();
        RuntimeUpdater.addListener(listener);
        RuntimeUpdater.startCheck();
        await(listener);

        assertEquals(null, listener.message);
        assertEquals(0, listener.status);
        assertTrue(listener.progress > 0);
        assertTrue(HolaRtState.isRtReady());
        assertEquals(2, HolaRtState.getRtVersionCode());
        assertTrue(new File(RtLoaderConfig.getLoaderFilePath("rtgamerunjar.jar")).exists());
        assertTrue(new File(RtLoaderConfig.getLoaderFilePath("rt_build.txt")).exists());
        assertTrue(new File(RtLoaderConfig.getLoaderFilePath("hola_loader_config.jeg")).exists());
    }

    /** A download whose md5 is not the one the server named is refused and the old runtime stays. */
    @Test
    public void aDownloadWithAnotherMd5IsRefused() throws Exception {
        String host = EngineRoutes.HOSTS[0];
        byte[] good = EngineRoutes.runtimeZip;
        byte[] altered = good.clone();
        altered[altered.length / 2] ^= 1;
        server.file(host, EngineRoutes.runtimeFile, altered);
        try {
            Listener listener = new Listener();
            RuntimeUpdater.addListener(listener);
            RuntimeUpdater.startCheck();
            await(listener);

            assertEquals("hola rt zip file md5 check failed", listener.message);
            assertEquals(1, HolaRtState.getRtVersionCode());
        } finally {
            server.file(host, EngineRoutes.runtimeFile, good);
        }
    }
}
