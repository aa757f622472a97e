/*
 * Runs GameRunnerActivityForSingle under Robolectric, on the built-in descriptor and on small type
 * 0 descriptors whose resources StandInServer serves. setUp resets the static state of the engine,
 * account and ad code, routes Analytics into a Store, and binds a real SdkRuntimeService so that
 * the runner's bindService call receives its binder. Each test starts the runner from the intent
 * MainActivity.launchGame produces, then waits with await, which advances the main looper and
 * sleeps so background loads can finish. The call helper replays the host calls a type 0 runtime
 * makes, through the runtime's proxy, and takes the Method objects for them from the Host
 * interface.
 */
package com.norbelor.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormetix.floating.ScreenShootDialog;
import com.norbelor.common.HolaRtState;
import com.norbelor.gamebox.activity.GameRunnerActivityForSingle;
import com.norbelor.gamebox.ui.MainActivity;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.stats.GameRecord;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.res.StringIds;
import com.norbelor.res.ViewIds;
import com.norbelor.update.service.SdkRuntimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.GameBoxRoutes;
import stubs.server.StandInServer;

/**
 * The game runner on the built-in game, started as MainActivity.launchGame starts it, with the
 * update service bound and the stand-in server and runtimes behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunnerTest {
    /**
     * The runner class every test starts; launchIntent expects MainActivity.launchGame to aim at
     * it.
     */
    static final Class<GameRunnerActivityForSingle> RUNNER = GameRunnerActivityForSingle.class;
    /** The built-in game's descriptor (MainActivity), with the fields the runner reads. */
    static final String BUILT_IN = "{\"resUrl\":\"http://res.gamestudio.example/studio-game/game/201608/efaf25132bb84bbd9f66491f88f14ee7/1007/res/en/public/res\","
            + "\"engineVersionName\":\"3.10\",\"engineName\":\"cocos2dlua\",\"type\":1,\"version\":1007,"
            + "\"versionCodes\":{\"resources\":4,\"diffpatchso\":3,\"javalibjar\":12,\"runtimejar\":22,\"sharelibso\":2,\"script\":0},"
            + "\"name\":\"Beat the Banker\",\"key\":\"efaf25132bb84bbd9f66491f88f14ee7\",\"processBack\":1,\"accelerate\":1,"
            + "\"icon\":\"http://img.gamestudio.example/894af753070a0b795e10caa8d395cfc6\","
            + "\"loadTips\":[\"Workers Play on a Team!\",\"Pass + Pass = Free Table\"],\"init\":\"\","
            + "\"pkg\":\"com.doorwaygames.beatthebanker2\",\"versionName\":\"10.0.7\",\"immediate\":1,\"engineCate\":8,"
            + "\"launchers\":[\"http://img.gamestudio.example/c4a44b6ccb660d74abed70e7cb5bcbe1\"],\"horizontal\":1,"
            + "\"verifyInfo\":{\"visible\":\"1\",\"maintain\":\"0\",\"compatible\":\"1\",\"archsupport\":\"1\"},"
            + "\"md5\":\"36603564a21b697f2bea3ddeb10b6f4e\"}";

    /**
     * Kept so tests can serve their own files, for example res.zip for a type 0 key.
     */
    StandInServer server;
    Application app;
    /**
     * Binder of the update service made in setUp; the background-load test hands it to the
     * runner's connection by hand.
     */
    android.os.IBinder binder;
    /**
     * Receives what Analytics writes during a test; JUnit makes a new instance for each test.
     */
    final Store store = new Store();

    /** Collects what the runner's Analytics writes, by key. */
    public static class Store implements KeyValueStore {
        public final Map<String, Map> maps = new HashMap<>();

        @Override
        public void put(String key, String value) {
        }

        @Override
        public void putAll(String prefix, Map data) {
            maps.put(prefix, data);
        }

        @Override
        public String getName() {
            return "test";
        }
    }

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so that tests can register files on it.
        server = StandInServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a test (and the Application it was made with): start each one with
        // no engine installed, no signed-in player and no exit ad loaded for an earlier runner.
        setStatic(HolaRtState.class, "prefs", null);
        HolaRtState.init(app);
        // AccountManager's instance must already exist and is kept. Its signed-in user is cleared,
        // and its context is pointed at this test's Application.
        Field account = com.norbelor.account.AccountManager.class.getDeclaredField("instance");
        account.setAccessible(true);
        Field user = account.getType().getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(account.get(null), null);
        Field accountContext = account.getType().getDeclaredField("appContext");
        accountContext.setAccessible(true);
        accountContext.set(account.get(null), app);
        ((List<?>) field(com.dormetix.sdk.interstitial.internal.Sdk.class, "ctxRefList")).clear();
        setStatic(com.dormetix.sdk.interstitial.HolaInterstitialAd.class, "sHolaInterstitialAd", null);
        Analytics.setStore(store);
        // Wi-Fi, so the runner downloads without asking; the mobile-data test switches this.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Intent bind = new Intent("com.norbelor.update.service.rt_update").setPackage(app.getPackageName());
        SdkRuntimeService service = Robolectric.buildService(SdkRuntimeService.class, bind).create().get();
        // onBind yields the binder. Registering it with the shadow application makes the runner's
        // bindService for this intent connect to it, unless a test declares the action unbindable.
        binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SdkRuntimeService.class), binder);
    }

    /** The runner's SDK core fetched the game's ad rules: later tests start without them. */
    @After
    public void tearDown() throws Exception {
        // AdController's static rules and counters are cleared, so the next test fetches and
        // counts its ads from scratch.
        setStatic(com.dormetix.sdk.adctrl.AdController.class, "rules", null);
        ((Map<?, ?>) field(com.dormetix.sdk.adctrl.AdController.class, "lastImpression")).clear();
        ((Map<?, ?>) field(com.dormetix.sdk.adctrl.AdController.class, "dayCount")).clear();
    }

    /**
     * Always a connected network of the given type; this class has no offline case.
     */
    void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    Intent launchIntent(String json) {
        // launchGame starts the runner on the application; the shadow records the intent without
        // building the activity.
        MainActivity.launchGame(app, GameInfo.fromJsonString(json));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RUNNER.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Up to 600 rounds of 50 ms of looper time and 50 ms of real sleep, about 30 s of wall time.
     * It returns false instead of failing, so callers wrap it in assertTrue.
     */
    static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static boolean running(GameRunnerBaseActivity runner) {
        // True once the runner's runtime controller reports the game as running.
        return runner.runtimeController.isGameRunning();
    }

    GameRunnerBaseActivity startAndAwait(Intent intent) throws Exception {
        // setup() runs create, start and resume; the game must then reach running within await's
        // rounds.
        final GameRunnerBaseActivity runner = Robolectric.buildActivity(RUNNER, intent).setup().get();
        assertTrue(await(() -> running(runner)));
        return runner;
    }

    /** A type 0 game whose resources (res.zip) the server serves for its key. */
    String type0(String key) {
        // resUrl points at /t0/<key>/res.zip on the resource host. A key with no file registered
        // there fails its download, as in the retry test.
        return "{\"key\":\"" + key + "\",\"name\":\"Type 0 game\",\"engineCate\":1,\"immediate\":0,\"processBack\":1,"
                + "\"horizontal\":1,\"init\":\"main.js\",\"resUrl\":\"http://res.gamestudio.example/t0/" + key + "/res.zip\"}";
    }

    /**
     * The runner binds the update service, gets the engine with progress on its loading screen,
     * prepares the runtime and starts the game, whose view replaces the loading screen.
     */
    @Test
    public void theBuiltInGameLoadsAndStarts() throws Exception {
        GameRunnerBaseActivity runner = startAndAwait(launchIntent(BUILT_IN));

        // A set updateService shows that the bind connected through setUp's registration.
        assertNotNull(runner.updateService);
        // The progress ends at 100, and both the loading screen and the placeholder game view are
        // hidden.
        assertEquals(100, ((SeekBar) runner.findViewById(ViewIds.game_loading_progressbar)).getProgress());
        assertEquals(View.GONE, runner.findViewById(ViewIds.game_loading).getVisibility());
        assertEquals(View.GONE, runner.findViewById(ViewIds.gplay_game_view).getVisibility());
        // The runtime's game view is the first child of gamelayout; in this test it is a TextView
        // showing the game name.
        View gameView = ((ViewGroup) runner.findViewById(ViewIds.gamelayout)).getChildAt(0);
        assertEquals("Beat the Banker", ((TextView) gameView).getText().toString());
        assertFalse(runner.isFinishing());
    }

    /** A type 0 game downloads its resources, then the hola runtime loads it (RtLoadHelper.loadRt2). */
    @Test
    public void aType0GameDownloadsItsResourcesAndLoads() throws Exception {
        // 4096 zero bytes; only the length is compared, against the file named by the runner's
        // game_path extra.
        byte[] zip = new byte[4096];
        server.file("res.gamestudio.example", "/t0/t0a/res.zip", zip);
        GameRunnerBaseActivity runner = startAndAwait(launchIntent(type0("t0a")));

        assertEquals(0, runner.runtimeType);
        assertEquals(zip.length, new File(runner.getIntent().getStringExtra("game_path")).length());
        View gameView = ((ViewGroup) runner.findViewById(ViewIds.gamelayout)).getChildAt(0);
        // For a type 0 game the view shows the game key, not its name.
        assertEquals("t0a", ((TextView) gameView).getText().toString());
    }

    /** A failed resource download shows the retry screen; its button downloads again and the game loads. */
    @Test
    public void aFailedDownloadShowsRetryAndRetryStartsAgain() throws Exception {
        // Built without startAndAwait because the download is expected to fail, so the game never
        // reaches running.
        final GameRunnerBaseActivity runner = Robolectric.buildActivity(RUNNER,
                launchIntent(type0("t0b"))).setup().get();
        final View error = runner.findViewById(ViewIds.error_container);
        // The error container appears once the failed download has been handled.
        assertTrue(await(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(runner.getString(StringIds.load_cannot_connect),
                ((TextView) runner.findViewById(ViewIds.error_text)).getText().toString());

        // Registering the file only now lets the retry's download succeed.
        server.file("res.gamestudio.example", "/t0/t0b/res.zip", new byte[1024]);
        runner.findViewById(ViewIds.try_again).performClick();
        assertTrue(await(() -> running(runner)));
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The script of a type 0 game gets the answers of its alert, confirm, prompt and edit box. */
    @Test
    public void theScriptDialogsAndEditBoxReturnTheirAnswers() throws Throwable {
        server.file("res.gamestudio.example", "/t0/t0c/res.zip", new byte[1024]);
        GameRunnerBaseActivity runner = startAndAwait(launchIntent(type0("t0c")));
        // The runtime class is loaded by name; its static fields alerts, lastConfirm and lastInput
        // record the host's answers.
        Class<?> runtime = Class.forName("com.tangide.ui.LoadHelper");

        // Read before the alert, so that only the alert below is counted: one click must give
        // alerts + 1.
        int alerts = (Integer) field(runtime, "alerts");
        call("dialogAlert", "Hello");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(alerts + 1, field(runtime, "alerts"));
        call("dialogConfirm", "Sure?");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Boolean.FALSE, field(runtime, "lastConfirm"));
        call("dialogPrompt", "Your name?");
        // The prompt's text field is found among the dialog's views and filled before the prompt
        // is confirmed.
        findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Ann");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", field(runtime, "lastInput"));

        // The arguments must box to the parameter types of Host.showEditViewAt: 12 and 0xff000000
        // become int, true becomes boolean, and the f literals become float.
        call("showEditViewAt", "Bob", "nick", "text", true, 12, 10f, 20f, 0f, 0f, 16f, 0xff000000);
        EditText edit = (EditText) runner.findViewById(ViewIds.edittext);
        assertEquals(View.VISIBLE, runner.findViewById(ViewIds.editview).getVisibility());
        edit.setText("Bobby");
        // IME_ACTION_DONE submits the text, which must reach lastInput and hide the edit view.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("Bobby", field(runtime, "lastInput"));
        assertEquals(View.GONE, runner.findViewById(ViewIds.editview).getVisibility());
    }

    /** The game's SDK calls go through the runtime's channel bridge to the app's parts. */
    @Test
    public void theGamesSdkCallsReachTheApp() throws Exception {
        GameRunnerBaseActivity runner = startAndAwait(launchIntent(BUILT_IN));
        List<String> errors = new ArrayList<>();
        // Records every callback invocation; none is expected, so the list must stay empty to the
        // end.
        com.selrevia.gplay.thirdsdk.IChannelSDKCallback callback = (code, msg) -> errors.add(code + " " + msg);

        // Each bridge call is followed by idling the main looper, so the screen it starts is
        // recorded before it is read.
        runner.channelSdkBridge.invokeMethodAsync("login", "{}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.norbelor.account.ui.HolaLoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        runner.channelSdkBridge.invokeMethodAsync("pay", "{\"order_id\":\"o1\",\"item_name\":\"Chips\",\"hgb_amount\":100}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.norbelor.pay.PayActivity", pay.getComponent().getClassName());

        // share goes through the synchronous entry point, whereas login and pay above use the
        // async one.
        runner.channelSdkBridge.invokeMethodSync("share", "{\"title\":\"Beat the Banker\",\"description\":\"Play with me\",\"shareurl\":\"http://games.example/b\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.norbelor.channel.share.ShareActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", errors.toString());
    }

    /**
     * Back reaches the game, which asks to leave through the SDK: the exit ad shows, and closing it
     * leaves the runner with GAMEFINISHED. (No auto screenshot: one is stored for the game.)
     */
    @Test
    public void backShowsTheExitAdAndLeavingSendsGameFinished() throws Exception {
        // The automatic screenshot is turned off, so only the exit ad follows the back press.
        Intent intent = launchIntent(BUILT_IN).putExtra("com.norbelor.gamebox.extra.NEED_AUTO_SCREEN_SHOT", false);
        ActivityController<GameRunnerActivityForSingle> c = Robolectric.buildActivity(RUNNER, intent).setup();
        final GameRunnerBaseActivity runner = c.get();
        // Back is sent only after the ad has loaded, so leaving has an exit ad to show.
        assertTrue(await(() -> running(runner) && runner.interstitialAd.isLoaded()));

        // Down, then up: a full key press.
        runner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The exit ad: the house ad's screen, or another platform's full-screen dialog.
        final Intent[] started = new Intent[1];
        // Checks the runner's own started activities, then the application's, then a showing
        // dialog. The assignment keeps whichever intent was found.
        assertTrue(await(() -> (started[0] = shadowOf(runner).getNextStartedActivity()) != null
                || (started[0] = shadowOf(app).getNextStartedActivity()) != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())));
        ActivityController<?> adScreen = null;
        if (started[0] != null) {
            // A started screen must come from the ad code's deliveryad package, and it is built so
            // that closing it can be driven below.
            assertTrue(started[0].getComponent().getClassName().startsWith("com.dormetix.sdk.deliveryad."));
            adScreen = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), started[0]).setup();
        }
        // While the ad shows, leaving is held back: the runner is not finishing and no
        // GAMEFINISHED has been sent.
        assertTrue(runner.exitDelayed);
        assertFalse(runner.isFinishing());
        assertTrue(finished().isEmpty());

        if (adScreen != null) {
            // Destroying the ad screen counts as closing it; for a dialog, the first Button that
            // findView meets is clicked.
            adScreen.pause().stop().destroy();
        } else {
            findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class).performClick();
        }
        assertTrue(await(() -> runner.isFinishing()));
        List<Intent> sent = finished();
        // Exactly one GAMEFINISHED, carrying the game key and keepTime.
        assertEquals(1, sent.size());
        assertEquals("efaf25132bb84bbd9f66491f88f14ee7", sent.get(0).getStringExtra("first_game_key"));
        assertTrue(sent.get(0).hasExtra("keepTime"));
        // The runner's own clean-up has run; the system's destroy that follows the finish works too.
        assertTrue(await(() -> runner.destroyed));
        // The destroy that follows the runner's own clean-up must not throw.
        c.pause().stop().destroy();
    }

    /** Back before the update service connects leaves the loading runner. */
    @Test
    public void backBeforeTheServiceConnectsLeavesTheRunner() throws Exception {
        // bindService for this action fails, so the service never connects.
        shadowOf(app).declareActionUnbindable("com.norbelor.update.service.rt_update");
        final GameRunnerBaseActivity runner = Robolectric.buildActivity(RUNNER, launchIntent(BUILT_IN)).setup().get();
        assertNull(runner.updateService);
        // Only ACTION_UP is sent, and it is enough to leave while the service is not connected.
        runner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(await(() -> runner.isFinishing()));
    }

    /**
     * The GAMEFINISHED broadcasts sent so far, in send order.
     */
    List<Intent> finished() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.norbelor.games.intent.action.GAMEFINISHED".equals(i.getAction())) sent.add(i);
        }
        return sent;
    }

    /** On mobile data the runner asks before downloading the engine, and goes on once Wi-Fi connects. */
    @Test
    public void onMobileDataTheRunnerAsksFirstAndResumesOnWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        final GameRunnerBaseActivity runner = Robolectric.buildActivity(RUNNER,
                launchIntent(BUILT_IN)).setup().get();
        // On mobile data the runner shows its dialog and stays at stage -1, before any loading
        // stage.
        assertTrue(await(() -> runner.exitDialog != null));
        assertTrue(runner.exitDialog.isShowing());
        assertEquals(-1, runner.currentStage);

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The broadcast lets the runner see the Wi-Fi connection; it must go on to run the game
        // and dismiss the dialog.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(await(() -> running(runner)));
        assertFalse(runner.exitDialog.isShowing());
    }

    /** The game's screenshot request opens the screenshot dialog and broadcasts the shot. */
    @Test
    public void aScreenshotRequestOpensTheDialogAndBroadcastsTheShot() throws Exception {
        GameRunnerBaseActivity runner = startAndAwait(launchIntent(BUILT_IN));
        // Called as the game would call it, with the runner's own config, service and callback.
        com.norbelor.gamesdk.util.ScreenCapture.captureScreen("shot.jpg", runner.gameConfig, runner.gplayService, runner.shotCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenShootDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent shot = null;
        // The last GAME_SCREEN_SHOT broadcast is kept; if there is none, shot stays null and the
        // assertion below throws.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.norbelor.games.intent.action.GAME_SCREEN_SHOT".equals(i.getAction())) shot = i;
        }
        assertEquals("efaf25132bb84bbd9f66491f88f14ee7", shot.getStringExtra("key_play_game_key"));
        assertTrue(shot.getStringExtra("key_game_screen_shot").endsWith("shot.jpg"));
    }

    /**
     * A load that ends while the runner is in the background shows the game-loaded notification.
     * The load stages are kept in GameDataStore while it runs, reported through Analytics (GIX) when
     * the game starts, and the load report reaches the server.
     */
    @Test
    public void aLoadEndingInTheBackgroundNotifiesAndIsReported() throws Exception {
        int reports = GameBoxRoutes.reports.size();
        // No automatic bind, so the connection is made by hand below and the pause can come right
        // after it.
        shadowOf(app).declareActionUnbindable("com.norbelor.update.service.rt_update");
        ActivityController<GameRunnerActivityForSingle> c = Robolectric.buildActivity(RUNNER,
                launchIntent(BUILT_IN)).setup();
        final GameRunnerBaseActivity runner = c.get();
        // The update service connects, and the player leaves while the engine loads.
        Field connection = GameRunnerBaseActivity.class.getDeclaredField("updateConnection");
        connection.setAccessible(true);
        ((android.content.ServiceConnection) connection.get(runner)).onServiceConnected(
                new ComponentName(app, SdkRuntimeService.class), binder);
        // Stage 1 right after the connect; pausing now leaves the load running in the background.
        assertEquals(1, runner.currentStage);
        c.pause();
        // The pause saved a record for this game with pauseState 1.
        GameRecord saved = GameDataStore.loadGameRecord();
        assertEquals("efaf25132bb84bbd9f66491f88f14ee7", saved.gameKey);
        assertEquals(1, saved.pauseState);

        assertTrue(await(() -> running(runner)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(nm).getNotification(ViewIds.notify_game_load) != null));
        // The record is removed once the game starts, and its GIX report must carry a nonnegative
        // total.
        assertNull(GameDataStore.loadGameRecord());
        Map gix = store.maps.get("GIX");
        assertEquals("efaf25132bb84bbd9f66491f88f14ee7", gix.get("G"));
        assertTrue(Long.parseLong((String) gix.get("T")) >= 0);
        // The newest report on the server must be the load report.
        assertTrue(await(() -> GameBoxRoutes.reports.size() > reports
                && "/esa/member/game/load".equals(GameBoxRoutes.reports.get(GameBoxRoutes.reports.size() - 1).get("path"))));
    }

    /** The runtime calls the host the way the hola runtime does: by name through its proxy. */
    static void call(String method, Object... args) throws Throwable {
        Class<?> runtime = Class.forName("com.tangide.ui.LoadHelper");
        Object proxy = field(runtime, "loadInterface");
        // loadInterface is a dynamic proxy. Invoking its handler directly acts as the runtime
        // calling its host.
        InvocationHandler handler = Proxy.getInvocationHandler(proxy);
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> c = args[i].getClass();
            // Boxed arguments map to primitive parameter types, for example true to boolean and 12
            // to int. Other classes are used as they are, so getMethod needs an exactly matching
            // Host signature.
            types[i] = c == Boolean.class ? boolean.class : c == Integer.class ? int.class : c == Float.class ? float.class : c;
        }
        handler.invoke(proxy, Host.class.getMethod(method, types), args);
        // Idling afterwards lets the dialog or view that the call posts appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hola runtime's calls to its host, by name and parameters. */
    interface Host {
        void dialogAlert(String msg);

        void dialogConfirm(String msg);

        void dialogPrompt(String msg);

        void showEditViewAt(String text, String placeholder, String inputType, boolean enabled, int maxlength,
                            float x, float y, float paddingLeft, float paddingRight, float fontsize, int color);
    }

    /**
     * Writes a static field through reflection, private ones included.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Reads a static field; passing null as the receiver makes an instance field throw
     * NullPointerException.
     */
    static Object field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static <T extends View> T findView(View view, Class<T> type) {
        // Depth-first, parent before children; returns the first view of the type, or null if
        // there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
