/*
 * Drives the app shell under Robolectric from end to end. Each test lets App start lazily from the
 * manifest, then feeds it broadcasts, pushes or screens. It checks what reaches StandInServer's
 * routes, the preferences and the notification manager. setUp clears process-wide singletons
 * before the first getApplication call, so each App is built fresh, and marks the network as
 * connected. The run helper pumps the main looper, starts each service the app asked for and
 * builds each screen it opened, passing results back down the stack, until a test's condition
 * holds; game runner launches are only collected in runners.
 */
package com.norbelor.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beatbanker.pokerwin.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.norbelor.account.AccountManager;
import com.norbelor.account.LoginListener;
import com.norbelor.account.User;
import com.norbelor.gamebox.activity.GameRunnerActivityForSingle;
import com.norbelor.gamebox.data.MyService;
import com.norbelor.gamebox.data.NoticeData;
import com.norbelor.gamebox.fcm.MyFirebaseInstanceIDService;
import com.norbelor.gamebox.fcm.MyFirebaseMessagingService;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamebox.ui.MainActivity;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.util.StoragePaths;
import com.norbelor.lib.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.GameBoxRoutes;
import stubs.server.StandInServer;

/**
 * The app shell's jobs on App from the manifest, its services run as Android would and the
 * account screens run as a phone would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBoxJobsTest.ShadowDeviceUtils.class, instrumentedPackages = "com.norbelor.lib.util")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameBoxJobsTest {
    /**
     * Game key shared by the descriptors, the stored game data, the server's game routes and the
     * screenshot checks; the runner's descriptor must carry it.
     */
    private static final String KEY = "efaf25132bb84bbd9f66491f88f14ee7";
    /**
     * Game package placed in the descriptors; the splash test expects the unpacked game under a
     * directory named with it.
     */
    private static final String PKG = "com.doorwaygames.beatthebanker2";

    /** On a phone /proc/self/cmdline names the app's process; in this JVM it names java. */
    @Implements(DeviceUtils.class)
    public static class ShadowDeviceUtils {
        @Implementation
        public static String getProcessName() {
            // The package name is what Android reports as the name of an app's main process, so
            // the app sees itself as running there.
            return RuntimeEnvironment.getApplication().getPackageName();
        }
    }

    private App app;
    /**
     * Stack of open screens, top first. Each entry is {activity, IntentForResult or null}, and the
     * second slot names the request to answer when that screen finishes.
     */
    private final Deque<Object[]> screens = new ArrayDeque<>();
    /**
     * Every intent aimed at the game runner, in start order; those activities are never built.
     */
    private final List<Intent> runners = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before App is created, so the server is already up for whatever the app sends
        // once it exists.
        StandInServer.startDefault();
        // App is made per test (lazily, here), the singletons it sets up once per process are
        // dropped first, as a new process would not have them.
        setStatic(AccountManager.class, "instance", null);
        setStatic(com.norbelor.account.request.AccountApi.class, "workerHandler", null);
        setStatic(PrefsManager.class, "instance", null);
        // With lazy loading on, this call is what creates App and runs its onCreate, so resetting
        // the singletons after it would wipe what onCreate had just set.
        app = (App) RuntimeEnvironment.getApplication();
        // Each test starts online; the tests that go offline call setNetwork(false) themselves.
        setNetwork(true);
    }

    /**
     * Writes a static field through reflection, private ones included; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a connected Wi-Fi NetworkInfo, or null as the active network, which
        // ConnectivityManager callers read as no connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the looper, the started services and screens (a result goes back to the screen that
     * asked) until the condition holds. The game runner is only recorded.
     */
    private void run(BooleanSupplier until) throws Exception {
        // At most 1000 rounds, each of 20 ms of looper time plus 10 ms of real sleep, so the
        // threads that talk to the server get wall time; after the last round the assertion below
        // decides.
        for (int i = 0; i < 1000 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            Intent intent;
            // Services are drained before screens, so that work they post is picked up in the same
            // round. Each service is created fresh and gets the round index as its start id.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create().get();
                service.onStartCommand(intent, 0, i);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The runner is not built here; its intent is only kept for the assertions.
                if (GameRunnerActivityForSingle.class.getName().equals(intent.getComponent().getClassName())) {
                    runners.add(intent);
                    continue;
                }
                // The screen on top may have asked for this start with a result, so its pending
                // request is taken now, before the new screen covers it.
                ShadowActivity.IntentForResult forResult = screens.isEmpty() ? null
                        : shadowOf((Activity) screens.peek()[0]).getNextStartedActivityForResult();
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                // A negative request code means no result was asked for, so nothing is passed back
                // when this screen finishes.
                screens.push(new Object[]{activity, forResult == null || forResult.requestCode < 0 ? null : forResult});
            }
            // Only the top screen is checked, one per round; a finished screen under it is handled
            // in a later round.
            if (!screens.isEmpty() && ((Activity) screens.peek()[0]).isFinishing()) {
                Object[] done = screens.pop();
                if (done[1] != null && !screens.isEmpty()) {
                    ShadowActivity finished = shadowOf((Activity) done[0]);
                    // The result goes to the screen now on top, paired with the intent of its
                    // original request, the way the system answers onActivityResult.
                    shadowOf((Activity) screens.peek()[0]).receiveResult(((ShadowActivity.IntentForResult) done[1]).intent,
                            finished.getResultCode(), finished.getResultIntent());
                }
            }
        }
        // Also reached after the 1000 rounds run out, so a condition that never holds fails here
        // with this message.
        assertTrue("condition not reached", until.getAsBoolean());
    }

    /**
     * Signs in as guest and runs the app until the listener has the user. A failed login leaves
     * the user null, so run fails.
     */
    private User guestLogin() throws Exception {
        final User[] user = new User[1];
        AccountManager.startGuestLogin(new LoginListener() {
            public void onSuccess(User u) {
                user[0] = u;
            }

            public void onFailure() {
            }
        });
        run(() -> user[0] != null);
        return user[0];
    }

    /**
     * Minimal descriptor with only these fields; the version and name vary per test. For example,
     * descriptor(1008, ...) outranks the built-in version 1007.
     */
    private static String descriptor(int version, String name) throws Exception {
        return new JSONObject().put("key", KEY).put("pkg", PKG).put("name", name).put("version", version)
                .put("engineName", "cocos2dlua").put("engineVersionName", "3.10").put("engineCate", 8).toString();
    }

    @Test
    public void appStartSetsUpAccountsPayShareAnalyticsAndTheNetworkReceiver() {
        // App registers itself as the instance when it is created; the next lines check that each
        // SDK got what App set up.
        assertSame(app, App.getInstance());
        assertNotNull(AccountManager.getInstance());
        assertNotNull(com.norbelor.pay.PaySdk.logger);
        assertNotNull(com.norbelor.channel.share.manager.ShareManager.getParams());
        assertSame(app, com.norbelor.gamesdk.stats.Analytics.getStore());
        boolean registered = false;
        // OR-ed over all registered receivers, so one ConnectivityReceiver among them is enough.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof ConnectivityReceiver;
        }
        assertTrue(registered);
    }

    /**
     * The splash unpacks the boot data (the patch archive too), reports the start, logs the guest in and starts the runner
     * with the cached descriptor, which is newer than the built-in one.
     */
    @Test
    public void splashUnpacksReportsLogsInAndStartsTheRunnerWithTheNewerDescriptor() throws Exception {
        // The cached descriptor has version 1008, against the built-in 1007 marked by the
        // 1007.version file below; the runner must get 1008.
        PrefsManager.setSingleGameData(KEY, descriptor(1008, "Beat the Banker 1.0.8"));
        // Reports made before this test are skipped by counting from this index.
        int reports = GameBoxRoutes.reports.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        run(() -> !runners.isEmpty());
        // Waits for three more reports: the startup one and the init reports of types 1 and 2,
        // checked below.
        run(() -> GameBoxRoutes.reports.size() >= reports + 3);

        Intent runner = runners.get(0);
        assertEquals(1008, GameInfo.fromJsonString(runner.getStringExtra("game_details_json")).version);
        assertEquals("600014", runner.getStringExtra("product_id"));
        assertEquals(1, runners.size());
        File game = new File(StoragePaths.gamesDir + "32400/games/" + PKG);
        assertTrue(new File(game, "resource/src/main.lua").exists());
        assertTrue(new File(game, "1007.version").exists());
        assertTrue(new File(game, "extend/game_extend.jar").length() > 0);
        assertTrue(new File(game, "lib/libgame.so").length() > 0);
        assertTrue(new File(game, "lib/patch/libgame-patch-3.10.p").length() > 0);
        List<String> got = new ArrayList<>();
        // Each new report becomes "path type". The startup report has no type, so string
        // concatenation makes it read "/esa/member/game/startup/ci null".
        for (int i = reports; i < GameBoxRoutes.reports.size(); i++) {
            got.add(GameBoxRoutes.reports.get(i).get("path") + " " + GameBoxRoutes.reports.get(i).get("type"));
        }
        assertTrue(got.toString(), got.contains("/esa/member/game/startup/ci null"));
        assertTrue(got.toString(), got.contains("/esa/member/game/init 1"));
        assertTrue(got.toString(), got.contains("/esa/member/game/init 2"));
    }

    @Test
    public void gameDetailRefreshStoresTheServersDescriptor() throws Exception {
        // From here on the server serves version 1010 for KEY.
        GameBoxRoutes.games.put(KEY, new JSONObject(descriptor(1010, "Beat the Banker 1.1.0")));
        MyService.getSingleGameDataAction(app, KEY, "3.10");
        // Waits until the last-request time is set, taken here as the sign that the refresh has
        // run.
        run(() -> PrefsManager.getGameRequestLastTime() > 0);
        assertEquals(1010, GameInfo.fromJsonString(PrefsManager.getSingleGameData(KEY)).version);
    }

    /** A new token is saved for the signed-in player and the install joins its three topics. */
    @Test
    public void aNewFcmTokenIsSavedAndTheTopicsSubscribed() throws Exception {
        User user = guestLogin();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The server keeps the token under the user's id, and it must equal the Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), GameBoxRoutes.fcmTokens.get(user.id));
        // State 2 is also the value the resend test below waits for.
        assertEquals(2, PrefsManager.getFcmTokenSentState());
        assertTrue(FirebaseMessaging.topics.contains("all_com_beatbanker_pokerwin"));
        assertTrue(FirebaseMessaging.topics.contains("country_us_com_beatbanker_pokerwin"));
        assertTrue(FirebaseMessaging.topics.contains("lang_en_com_beatbanker_pokerwin"));
    }

    /** The network coming back refreshes the account and sends the token that was never sent. */
    @Test
    public void aNetworkReturnResendsAnUnsentFcmToken() throws Exception {
        User user = guestLogin();
        // A token with a known value, marked unsent (state 0), so that the send the broadcast
        // triggers can be traced on the server.
        PrefsManager.setFcmToken("token-" + user.id);
        PrefsManager.setFcmTokenSentState(0);
        App.lastCheckTime = 0;
        // Delivered to the ConnectivityReceiver that App registered; run then carries out the
        // services it starts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(() -> PrefsManager.getFcmTokenSentState() == 2);
        assertEquals("token-" + user.id, GameBoxRoutes.fcmTokens.get(user.id));
    }

    /**
     * A push while offline is queued; the next push fetches its notice and shows it, then the
     * queued one.
     */
    @Test
    public void aPushFetchesTheNoticeAndShowsItQueuedWhileOffline() throws Exception {
        guestLogin();
        // Notice 71 has no icon and notice 72 carries one, so the notifications take both paths of
        // the layout.
        GameBoxRoutes.notices.put("71", new JSONObject().put("id", 71).put("title", "Table for two").put("content", "A seat is free").put("action", "GC01"));
        GameBoxRoutes.notices.put("72", new JSONObject().put("id", 72).put("title", "Weekend bonus").put("content", "Coins doubled")
                .put("action", "GC01").put("icon", "http://img.gamestudio.example/894af753070a0b795e10caa8d395cfc6"));
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // While offline, the push must be queued, not fetched.
        setNetwork(false);
        fcm.onMessageReceived(push("72"));
        assertEquals("72", PrefsManager.getNotRequestMsgIdList().get(0));
        // No service is started for the queued push.
        assertNull(shadowOf(app).peekNextStartedService());
        setNetwork(true);
        // Back online, this push starts the fetch of 71, and the queued 72 follows it.
        fcm.onMessageReceived(push("71"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The assertions below check the order: 71's notification first, then the queued 72.
        run(() -> shadowOf(nm).getAllNotifications().size() == 2);
        assertEquals("Table for two", title(shadowOf(nm).getAllNotifications().get(0)));
        assertEquals("Weekend bonus", title(shadowOf(nm).getAllNotifications().get(1)));
        // Notice 71 has no icon: the layout's own stays.
        View plain = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertNotNull(((BitmapDrawable) ((ImageView) plain.findViewById(R.id.icon)).getDrawable()).getBitmap());
        // Once the queued notice is shown, the queue reads back as null, not as an empty list.
        assertNull(PrefsManager.getNotRequestMsgIdList());
        // Each notification opens its own notice.
        for (int i = 0; i < 2; i++) {
            Notification notification = shadowOf(nm).getAllNotifications().get(i);
            // Each notification's tap intent carries its notice as JSON, under the NoticeData
            // class name as the extra key.
            String notice = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(NoticeData.class.getName());
            assertEquals(title(notification), new JSONObject(notice).getString("title"));
        }
    }

    /**
     * A topic push of type 1 whose message JSON names the notice id; for example, push("71") gives
     * {"type":1,"msgId":"71"}.
     */
    private static RemoteMessage push(String msgId) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/all_com_beatbanker_pokerwin");
        data.putString("message", "{\"type\":1,\"msgId\":\"" + msgId + "\"}");
        return new RemoteMessage(data);
    }

    private String title(Notification notification) {
        // Inflates the notification's RemoteViews into a throwaway parent so its title view can be
        // read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    /** A finished game asking to restart is started again; a screenshot it took is kept. */
    @Test
    public void aFinishedGameAskingToRestartStartsAgain() throws Exception {
        String json = descriptor(1007, "Beat the Banker");
        // setPackage keeps the broadcast to the app's own receivers, and restart=true asks for the
        // game to start again.
        app.sendBroadcast(new Intent("com.norbelor.games.intent.action.GAMEFINISHED").setPackage(app.getPackageName())
                .putExtra("game_data_json", json).putExtra("restart", true));
        run(() -> !runners.isEmpty());
        // The restarted runner carries the finished game's descriptor, recognised by its key.
        assertEquals(KEY, GameInfo.fromJsonString(runners.get(0).getStringExtra("game_details_json")).gameKey);

        app.sendBroadcast(new Intent("com.norbelor.games.intent.action.GAME_SCREEN_SHOT").setPackage(app.getPackageName())
                .putExtra("key_play_game_key", KEY).putExtra("key_game_screen_shot", "/sdcard/shot1.png"));
        // Idling the main looper delivers the broadcast; no service or screen is involved, so run
        // is not needed.
        shadowOf(Looper.getMainLooper()).idle();
        // The first screenshot stored for KEY is the path just sent.
        assertEquals("/sdcard/shot1.png", PrefsManager.getGameScreenShots(KEY).get(0));
    }
}
