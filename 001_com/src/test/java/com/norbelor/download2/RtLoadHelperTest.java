package com.norbelor.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbelor.common.HolaRtState;
import com.norbelor.engine.config.RuntimeEngineManagerTest;
import com.norbelor.update.service.ISdkRuntimeService;
import com.norbelor.update.service.SdkRuntimeService;
import com.norbelor.update.service.SdkRuntimeStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtLoadHelperTest {
    ISdkRuntimeService service;
    Activity activity;
    final List<String> calls = new ArrayList<>();

    /** Records what the loader hands back; always active. */
    class Callback implements RtCallback {
        volatile int type = -1;
        volatile Object value;
        volatile String error;

        @Override
        public ISdkRuntimeService getService() {
            return service;
        }

        @Override
        public void notifyStep(int step) {
        }

        @Override
        public void notifySuccess(int step, Object value) {
            this.type = step;
            this.value = value;
        }

        @Override
        public void notifyFail(int errorCode, String message) {
            error = message;
        }

        @Override
        public boolean isActive(int type, String param1, String param2) {
            return true;
        }

        @Override
        public void notifyProgress(long loadedSize, long totalSize, long timeUsage) {
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 400 && type < 0 && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNull(error);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startDefault();
        RuntimeEngineManagerTest.reset(HolaRtState.class, "prefs");
        Intent intent = new Intent("com.norbelor.update.service.rt_update").putExtra("emulator", true);
        SdkRuntimeService runtimeService = Robolectric.buildService(SdkRuntimeService.class, intent).create().get();
        service = SdkRuntimeStub.asInterface(runtimeService.onBind(intent));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Once the runtime update installs the hola runtime, its view goes to the callback. */
    @Test
    public void loadRt2LoadsTheHolaRuntimeAndHandsItsViewOver() throws Exception {
        RtInterface host = (RtInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RtInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        Callback callback = new Callback();
        RtLoadHelper.loadRt2(callback, host, activity, new Intent().putExtra("game_key", "poker"), false, "tid");
        service.checkUpdate(null);
        callback.await();

        assertEquals(0, callback.type);
        assertEquals("poker", ((TextView) callback.value).getText().toString());
        activity.setContentView((View) callback.value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[notifyGameStartFirstDraw]", calls.toString());
    }

    /** Without a ready engine, loadGplayRt2 has the service install it and then reports success. */
    @Test
    public void loadGplayRt2InstallsTheEngineAndReportsIt() throws Exception {
        Callback callback = new Callback();
        RtLoadHelper.loadGplayRt2(callback, "cocos2dlua", "3.10", activity, false, new int[]{22, 12, 2, 0, 3, 4},
                true, activity.hashCode(), "gplay/gplay_enine_config.json", false);
        callback.await();
        assertEquals(1, callback.type);
        assertTrue(service.resumeDownload("cocos2dlua", "3.10", 22, 12, 2, 0, 3, 4));
    }
}
