/*
 * Boots the channel SDK in Robolectric the way the app does, and checks what reaches the server
 * routes that ChannelRoutes records. Setup resets the ChannelManager singleton, sets device ids
 * and starts Analytics. It then blocks until a user id is broadcast and both the manager's and the
 * provider's threads have finished their first steps. Teardown drains AsyncTask work and quits the
 * SDK's handler threads. Tests move the shadow clock forward to fire timed work such as flushes
 * and config refreshes, then poll with await.
 */
package com.calsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.norbelor.analytics.Analytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.ChannelRoutes;
import stubs.server.StandInServer;

/** The channel SDK as App.onCreate starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelSdkTest {

    private Application app;

    @Before
    public void startLikeApp() throws Exception {
        StandInServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        // An earlier test's SDK thread that used the resolver after its test made a provider bound
        // to its own app: stop those threads, and start this app's provider first, as a phone does.
        stopSdkThreads();
        Robolectric.setupContentProvider(ChannelProvider.class, Utils.getAuthority(app));
        // Clears the private singleton so getInstance builds a fresh manager for this test.
        Field instance = ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Gives every setup a different ANDROID_ID: dev followed by nanoTime.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSubscriberId("310260000000001");
        Analytics.init(app, "600014", "32400");
        ChannelManager.getInstance().getUserId(app);
        // Let the manager's thread record its calls before the provider's clock moves on.
        Field handler = ChannelManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        CountDownLatch recorded = new CountDownLatch(1);
        ((Handler) handler.get(ChannelManager.getInstance())).post(recorded::countDown);
        assertTrue(recorded.await(30, TimeUnit.SECONDS));
        // Moves only Robolectric's SystemClock, here by 200 ms, so timed SDK work due by then can
        // run.
        advance(200);
        await(() -> userId() != null);
        // The id is broadcast before it is stored and reported with the events due: let that step end.
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(Utils.getAuthority(app));
        Field providerHandler = ChannelProvider.class.getDeclaredField("handler");
        providerHandler.setAccessible(true);
        CountDownLatch stepDone = new CountDownLatch(1);
        ((Handler) providerHandler.get(client.getLocalContentProvider())).post(stepDone::countDown);
        // The client is only needed to reach the provider object, so it is closed before waiting.
        client.close();
        assertTrue(stepDone.await(30, TimeUnit.SECONDS));
    }

    /** The SDK's threads outlive the test: let their steps end and stop them. */
    @After
    public void stopSdkThreads() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch opens only after
        // AsyncTasks queued earlier.
        CountDownLatch tasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
        assertTrue(tasks.await(30, TimeUnit.SECONDS));
        // The manager's threads first, as their tasks call the provider.
        for (String name : new String[] { "ChannelS", "channelSDK" }) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Matches HandlerThreads by exact name; other threads are left running.
                if (thread instanceof HandlerThread && name.equals(thread.getName())) {
                    ((HandlerThread) thread).quitSafely();
                    thread.join(30000);
                }
            }
        }
    }

    @Test
    public void startAssignsTheServersUserIdAndBroadcastsIt() throws Exception {
        String id = ChannelManager.getInstance().getUserId(app);
        // A second getUserId returns the id already broadcast.
        assertEquals(id, userId());
        await(() -> !ChannelRoutes.events(id).isEmpty());
        // The first event recorded for this id must be _UR with value success.
        JSONObject result = ChannelRoutes.events(id).get(0);
        assertEquals("_UR", result.getString("name"));
        assertEquals("success", result.getString("value"));
    }

    @Test
    public void putAndPutAllLandInTheTableAndAreFlushedDecoded() throws Exception {
        String id = userId();
        // Events are put only after the config cache key sql_keys is stored.
        awaitConfig();
        Analytics.put(app, "GHZ", "level 3");
        Map<String, String> params = new HashMap<>();
        params.put("G", "poker");
        Analytics.putAll(app, "GI9", params);
        await(() -> rows() == 2);

        // Five seconds on the shadow clock are expected to trigger the flush that empties the
        // table.
        advance(5000);
        await(() -> rows() == 0);
        List<JSONObject> got = ChannelRoutes.events(id);
        // The two newest events, in put order: GHZ then GI9.
        JSONObject ghz = got.get(got.size() - 2), gi9 = got.get(got.size() - 1);
        assertEquals("GHZ", ghz.getString("name"));
        assertEquals("level 3", ghz.getString("value"));
        assertEquals("GI9", gi9.getString("name"));
        // putAll's value arrives as a JSON array string whose first object holds the map.
        assertEquals("poker", new org.json.JSONArray(gi9.getString("value")).getJSONObject(0).getString("G"));
    }

    @Test
    public void eventsPastOneBatchAreAllSentInOneFlush() throws Exception {
        String id = userId();
        awaitConfig();
        // 30 events of about 5 KB each pass the 128 KB a batch holds.
        String value = new String(new char[4000]).replace('\0', 'v');
        for (int i = 0; i < 30; i++) {
            Analytics.put(app, "GHJ", value + i);
        }
        await(() -> rows() == 30);
        advance(5000);
        await(() -> rows() == 0);
        // Exactly 30, so no event was dropped or sent twice across batches.
        assertEquals(30, ChannelRoutes.events(id).stream().filter(e -> "GHJ".equals(e.optString("name"))).count());
    }

    @Test
    public void configAndInstallPostbackRunOnceAndNotAgainAfterSuccess() throws Exception {
        awaitConfig();
        int configs = ChannelRoutes.configRequests();
        Analytics.put(app, "GHZ", "x");
        // An hour later no new config request is expected. The real 300 ms sleep gives SDK threads
        // time to act, since an absence cannot be awaited.
        advance(3_600_000);
        Thread.sleep(300);
        assertEquals(configs, ChannelRoutes.configRequests());
        // After a further day, exactly one more config request must arrive.
        advance(86_400_000);
        await(() -> ChannelRoutes.configRequests() == configs + 1);

        int installs = ChannelRoutes.installs().size();
        // URL-encoded utm_source=google-play&utm_medium=organic; the postback's pid is checked as
        // Organic.
        ChannelManager.getInstance().setReferrer(app, "utm_source%3Dgoogle-play%26utm_medium%3Dorganic");
        advance(10_000);
        // is_send_install set to 1 in CacheStore marks the postback as sent.
        await(() -> "1".equals(CacheStore.getString(app, "is_send_install")));
        assertEquals(installs + 1, ChannelRoutes.installs().size());
        assertEquals("Organic", ChannelRoutes.installs().get(installs).get("pid"));

        // The next start: a new provider finds the referrer and the postback already sent.
        Robolectric.buildContentProvider(ChannelProvider.class).create(Utils.getAuthority(app));
        // After ten more minutes and a real sleep, the install count must stay the same.
        advance(600_000);
        Thread.sleep(500);
        assertEquals(installs + 1, ChannelRoutes.installs().size());
    }

    @Test
    public void advertisingIdIsRead() throws Exception {
        advance(60_000);
        // The manager must report the same id that AdvertisingIdClient returns here, with opt-out
        // 0.
        String expected = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        await(() -> expected.equals(ChannelManager.getInstance().getAdvertisingId(app)));
        assertEquals(0, ChannelManager.getInstance().getOptOutEnabled(app));
    }

    /** The id of the last DEVICE_ID_CHANGE broadcast, or null. */
    private String userId() {
        // Keeps scanning, so the last matching broadcast wins.
        String id = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.norbelor.analysis.action.DEVICE_ID_CHANGE".equals(intent.getAction())) {
                id = intent.getStringExtra("com.norbelor.analysis.extra.DEVICE_ID");
            }
        }
        return id;
    }

    private void awaitConfig() throws Exception {
        await(() -> CacheStore.getString(app, "sql_keys") != null);
    }

    private int rows() {
        // count(*) yields a single row with one int column.
        Cursor c = app.getContentResolver().query(Utils.buildUri(app, "EventTable"), new String[] { "count(*)" }, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static void advance(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is real wall-clock time and is unaffected by advance. Each pass idles
        // the main looper so its queued work runs.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the deadline, so a failure reports timed out.
        assertTrue("timed out", condition.call());
    }
}
