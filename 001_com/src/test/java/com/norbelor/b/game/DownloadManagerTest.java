package com.norbelor.b.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norbelor.common.HolaRtState;
import com.norbelor.engine.config.RuntimeEngineManagerTest;
import com.norbelor.update.service.ISdkRuntimeService;
import com.norbelor.update.service.SdkRuntimeService;
import com.norbelor.update.service.SdkRuntimeStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * A game handed to the service for pre-download on Wi-Fi gets its engine installed, the
     * runtime preloads it, and the queue tells the app the game is back.
     */
    @Test
    public void aPreDownloadedGameIsAnnouncedBack() throws Exception {
        StandInServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEngineManagerTest.reset(HolaRtState.class, "prefs");
        // The same connected Wi-Fi info is set both as the TYPE_WIFI entry and as the active
        // network, so code that asks either way sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        final List<String> back = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as "gamekey background". Background falls back to
                // true when the extra is absent, so the expected "600014 false" needs the extra
                // sent explicitly as false.
                back.add(intent.getStringExtra("gamekey") + " " + intent.getBooleanExtra("background", true));
            }
        }, new IntentFilter("com.norbelor.game.back"));

        Intent intent = new Intent("com.norbelor.update.service.rt_update").putExtra("emulator", true);
        SdkRuntimeService service = Robolectric.buildService(SdkRuntimeService.class, intent).create().get();
        // The binder returned by onBind is wrapped by the stub's asInterface, so later calls go
        // through that interface in-process.
        ISdkRuntimeService bridge = SdkRuntimeStub.asInterface(service.onBind(intent));
        String game = new JSONObject().put("package_name", "com.example.poker").put("client_id", "600014").toString();
        String engine = new JSONObject().put("enginename", "cocos2dlua").put("eingineversion", "3.10")
                .put("chennelid", "32400").put("cachedir", app.getCacheDir() + "/games/").put("runtimejar", 22)
                .put("javalibjar", 12).put("sharelibso", 2).put("diffpatchso", 3).put("resources", 4).toString();
        bridge.setPreference(game, engine);
        assertEquals(1, bridge.getState());

        // Polls for at most 400 rounds of 50 ms, about 20 seconds. Each round idles the main
        // looper so posted work and the broadcast get delivered, and the loop stops as soon as one
        // entry is recorded.
        for (int i = 0; i < 400 && back.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one broadcast is expected, keyed by the client_id given in the game JSON.
        assertEquals("[600014 false]", back.toString());
        assertEquals(0, bridge.getState());
    }
}
