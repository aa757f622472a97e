/*
 * Checks RuntimeUpdater.startCheck against the engine routes of StandInServer. The bundled runtime
 * is installed first, and the server's newer build replaces it when its md5 matches or is refused
 * when it does not. Both tests register a RuntimeEngineManagerTest.Listener and pump the main
 * looper until it receives a status or a message.
 */
package com.norbelor.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norbelor.common.HolaRtState;
import com.norbelor.core.network.RtLoaderConfig;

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

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
        Context context = RuntimeEnvironment.getApplication();
        RtLoaderConfig.init(context);
        // The store keeps the first test's preferences: start each test with no runtime.
        RuntimeEngineManagerTest.reset(HolaRtState.class, "prefs");
        // Runs after the static preferences are cleared, so init starts from an empty store.
        HolaRtState.init(context);
    }

    /** The bundled runtime (version 1) is installed, then the server's newer build is downloaded. */
    @Test
    public void startCheckInstallsTheBundledRuntimeThenDownloadsTheNewerOne() throws Exception {
        RuntimeEngineManagerTest.Listener listener = new RuntimeEngineManagerTest.Listener();
        RuntimeUpdater.addListener(listener);
        RuntimeUpdater.startCheck();
        listener.await();

        assertEquals(null, listener.message);
        // Status 0 with no message is the successful end of the check.
        assertEquals(0, listener.status);
        assertTrue(listener.progress > 0);
        assertTrue(HolaRtState.isRtReady());
        // Version code 2 is the server's build; the bundled one is 1.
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
        // Flipping the low bit of the middle byte keeps the size but changes the md5, so it no
        // longer matches the one the server named.
        altered[altered.length / 2] ^= 1;
        server.file(host, EngineRoutes.runtimeFile, altered);
        try {
            RuntimeEngineManagerTest.Listener listener = new RuntimeEngineManagerTest.Listener();
            RuntimeUpdater.addListener(listener);
            RuntimeUpdater.startCheck();
            listener.await();

            assertEquals("hola rt zip file md5 check failed", listener.message);
            // The refused archive leaves the runtime at the bundled version 1.
            assertEquals(1, HolaRtState.getRtVersionCode());
        } finally {
            // The route gets the original archive back even if an assertion above fails.
            server.file(host, EngineRoutes.runtimeFile, good);
        }
    }
}
