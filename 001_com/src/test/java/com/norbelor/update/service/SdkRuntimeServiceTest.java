package com.norbelor.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.norbelor.common.HolaRtState;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.engine.config.RuntimeEngineManagerTest;
import com.norbelor.engine.config.RuntimeEngineManagerTest.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRuntimeServiceTest {

    /**
     * An activity binds the service by its action; the calls go through the proxy's transactions
     * to RuntimeBridgeImpl, and the runtime and engine checks it starts report back to the
     * callbacks handed over.
     */
    @Test
    public void callsThroughTheProxyReachTheBridgeAndItsCallbacksComeBack() throws Exception {
        StandInServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEngineManagerTest.reset(HolaRtState.class, "prefs");
        Intent intent = new Intent("com.norbelor.update.service.rt_update").setPackage(app.getPackageName())
                .putExtra("emulator", true);
        SdkRuntimeService service = Robolectric.buildService(SdkRuntimeService.class, intent).create().get();
        // Robolectric only hands a binder to bindService for an intent registered this way, so
        // this line is what lets the activity's bind reach the service built above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SdkRuntimeService.class), service.onBind(intent));

        final IBinder[] bound = new IBinder[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper, so bound[0] stays null until the
        // looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
        ISdkRuntimeService proxy = new SdkRuntimeServiceProxy(bound[0]);

        assertTrue(proxy.isInitialized());
        assertEquals(false, proxy.isAvailable(0));
        Listener runtime = new Listener();
        // The listener goes in before checkUpdate so a quick report cannot be missed. The runtime
        // uses 0 with a null key; the engine below uses 1 with a task key.
        proxy.setStatus(0, null, runtime);
        assertTrue(proxy.checkUpdate(null));
        runtime.await();
        assertEquals(null, runtime.message);
        assertEquals(0, runtime.status);
        assertTrue(proxy.isAvailable(0));
        assertEquals(2, proxy.getVersionCode());

        // The same six numbers go into buildTaskKey and, spread out, into queueDownload, so the
        // listener's key names the task that the queue call starts.
        int[] codes = {22, 12, 2, 0, 3, 4};
        assertEquals(false, proxy.resumeDownload("cocos2dlua", "3.10", 22, 12, 2, 0, 3, 4));
        Listener engine = new Listener();
        proxy.setStatus(1, RuntimeEngineManager.buildTaskKey("cocos2dlua", "3.10", codes), engine);
        assertTrue(proxy.queueDownload("cocos2dlua", "3.10", 22, 12, 2, 0, 3, 4));
        engine.await();
        assertEquals(null, engine.message);
        assertEquals(1, engine.status);
    }
}
