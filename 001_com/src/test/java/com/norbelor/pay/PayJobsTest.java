/*
 * Drives PaySdk end to end. Each test seeds a player's coins through PayRoutes, starts
 * AccountManager and PaySdk with a cached user, then opens the pay screens from a host activity
 * and works them by view id. A PlayBillingService bound to the billing intent answers the purchase
 * flow. Static SDK fields, the shared AsyncDatabase and the SDK and AsyncTask executors outlive a
 * single test, so setUp and releaseDatabase clear and drain them around every test. waitFor polls
 * while moving the main looper's clock, and Recorder keeps the logged events and the callback's
 * balance or error for the assertions.
 */
package com.norbelor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.common.FileUtils;
import com.norbelor.lib.database.AsyncDatabase;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.lib.util.ExecutorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.PayRoutes;
import stubs.server.StandInServer;

/** The pay jobs through PaySdk, as App starts it, against the stand-in pay server and Play billing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobsTest {

    /** Records what the SDK logs and what the client callback gets. */
    static final class Recorder implements KeyValueStore, PayCallback {
        final List<String> events = new ArrayList<>();
        /**
         * coins and error stay null until the callback fires, which is how waitFor tells that a
         * result has arrived.
         */
        Long coins;
        Integer error;
        String message;

        @Override public void put(String key, String value) { }
        /**
         * Only the prefix and the S entry of each logged map are kept, as one string such as the
         * GIV101 the signature test looks for.
         */
        @Override public void putAll(String prefix, Map data) { events.add(prefix + data.get("S")); }
        @Override public String getName() { return "test"; }
        @Override public void onCoinsUpdated(long c) { coins = c; }
        @Override public void onError(int code, String m) { error = code; message = m; }
    }

    private Application app;
    private Recorder recorder;
    private PlayBillingService play;
    private Activity host;
    /**
     * Static, so every test in the run gets a new player id and one test's deposits and orders
     * never mix with another's.
     */
    private static int players;
    private String playerId;

    @Before
    public void setUp() throws Exception {
        // An earlier class in this sandbox (an App start) may have left the database and SDK work.
        releaseDatabase();
        StandInServer.startDefault();
        app = RuntimeEnvironment.getApplication();
        playerId = "pay-player-" + (++players);
        recorder = new Recorder();
        // Three SKUs, which is the row count the charge test waits for in the list.
        play = new PlayBillingService(app).product("hola_coins_100", 990000, "USD")
                .product("hola_coins_500", 4490000, "USD").product("hola_coins_1000", 7990000, "USD");
        // Binding the billing intent in this Application now reaches play.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingService.class.getName()), play);
        // Each test starts the SDKs afresh in its own Application.
        for (Field f : new Field[]{PaySdk.class.getDeclaredField("loginReceiver"), AccountManager.class.getDeclaredField("instance")}) {
            // Cleared through reflection so that the next init builds both again against this
            // test's Application.
            f.setAccessible(true);
            f.set(null, null);
        }
        // The remaining statics go back to their starting values, so no balance, pending callback
        // or fetching flag from an earlier test is seen.
        PaySdk.coinBalance = 0;
        PaySdk.pendingCallback = null;
        CoinListTask.isFetching = false;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The app releases its one database after ten idle minutes; a test ends sooner, so it releases it
     * here, once the work the test left on the SDK's executors has ended (a later task would make an
     * instance bound to this test's app, or write the balance, for the next test). setUp runs it too.
     */
    @After
    public void releaseDatabase() throws Exception {
        // The order matters: first the SDK executor is drained, then the AsyncTask pool is polled
        // until idle, and only after that is the database released.
        drainSdkExecutor();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop gives up quietly after 60 s even if tasks are still running; nothing asserts
        // here.
        for (long end = System.currentTimeMillis() + 60000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Field instance = AsyncDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object db = instance.get(null);
        if (db != null) {
            Method release = AsyncDatabase.class.getDeclaredMethod("release");
            release.setAccessible(true);
            // release is called through reflection, and refCount is zeroed afterwards whether or
            // not an instance existed.
            release.invoke(db);
        }
        Field refCount = AsyncDatabase.class.getDeclaredField("refCount");
        refCount.setAccessible(true);
        refCount.setInt(null, 0);
    }

    /** Returns once the tasks queued so far on the SDK's one worker thread have run. */
    private static void drainSdkExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task runs after everything queued before it, and await fails the test after 60
        // s instead of hanging.
        ExecutorUtils.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    private User user(String token) {
        User u = new User();
        u.type = User.TYPE_EMAIL;
        u.id = playerId;
        u.playerId = playerId;
        u.token = token;
        u.account = playerId + "@mail.example";
        return u;
    }

    /** Starts the SDK as App does, with the given user cached as logged in. */
    private void init(User cached) throws Exception {
        // With null, no user file is written.
        if (cached != null) {
            FileUtils.writeTextFile(User.toJsonString(cached), new File(app.getFilesDir(), "user.txt"), "UTF-8");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", "32400");
        params.put("vendorId", "00");
        params.put("productId", "600014");
        AccountManager.init(app, recorder, 0L, true, params);
        PaySdk.init(app, "YOUR_BASE64_PUBLIC_KEY", "install-1", "600014", "32400", "-", "", 0, false, recorder, true);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 s of wall time. Each round advances the main looper 50 ms, then
        // sleeps 20 ms so that background threads can post their results.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // The loaders throttle their reloads, so the main looper's clock moves on too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Builds the pay screen that the last SDK call started from the host. */
    private <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call checks the next screen launched
        // from host, in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the intent that launched it, so it receives the SDK's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View find(Activity a, int id) {
        return a.getWindow().getDecorView().findViewById(id);
    }

    /** Waits for the Google SKU list, taps continue and lets the Play buy screen close as the stand-in says. */
    private void buyWithGoogle(BaseActivity screen) throws InterruptedException {
        // The continue button appears only once the SKU list has loaded.
        waitFor("the SKU list", () -> find(screen, ViewIds.hola_pay_continue) != null);
        find(screen, ViewIds.hola_pay_continue).performClick();
        Object[] result = play.finishBuy();
        // The buy result from play is handed to the screen by hand, as if the Play activity had
        // returned.
        screen.onActivityResult(10001, (Integer) result[0], (Intent) result[1]);
        // Either outcome ends the wait, and callers then assert which one came.
        waitFor("the buy result", () -> recorder.error != null || recorder.coins != null);
    }

    @Test
    public void initAtAppStartLoadsTheCachedBalanceAndRefreshBalanceFetchesTheServers() throws Exception {
        // The server balance of 250 is set before init, so only refreshBalance can bring it in.
        PayRoutes.deposit(playerId, 250, "top-up");
        init(user("token-1"));
        PaySdk.refreshBalance(playerId, "token-1");
        waitFor("the balance", () -> PaySdk.getBalance(true) == 250);
    }

    @Test
    public void purchaseItemWithEnoughCoinsBuysAndReportsTheNewBalance() throws Exception {
        PayRoutes.deposit(playerId, 500, "top-up");
        init(user("token-1"));
        // 120 coins against 500 leaves 380, which is checked in the callback, in the server
        // balance and in the stored order.
        PaySdk.purchaseItem(host, user("token-1"), "game-1", "sword", 120, "order-1", "{\"lvl\":3}", recorder);
        PayActivity screen = started(PayActivity.class);
        waitFor("the purchase view", () -> find(screen, ViewIds.hola_pay_purchase) != null);
        find(screen, ViewIds.hola_pay_purchase).performClick();
        waitFor("the purchase", () -> recorder.coins != null);
        assertEquals(380L, (long) recorder.coins);
        assertEquals(380L, PayRoutes.balance(playerId));
        assertEquals("sword", PayRoutes.orders(playerId).get("order-1").optString("title"));
    }

    @Test
    public void purchaseItemShortOfCoinsOffersTheGoogleTopUpWhichEndsUnpaid() throws Exception {
        PayRoutes.deposit(playerId, 50, "top-up");
        init(user("token-1"));
        PaySdk.purchaseItem(host, user("token-1"), "game-1", "sword", 120, "order-2", "", recorder);
        PayActivity screen = started(PayActivity.class);
        waitFor("the SKU list", () -> find(screen, ViewIds.hola_pay_shortage) != null);
        // The shortage is 120 - 50 = 70 coins, formatted into the shortage string.
        assertEquals(app.getString(StringResources.hola_pay_coin_shortage_count, 70L),
                ((TextView) find(screen, ViewIds.hola_pay_shortage)).getText().toString());
        buyWithGoogle(screen);
        // The flow ends with error 2 and nothing is credited, so the server balance stays at 50.
        assertEquals(2, (int) recorder.error);
        assertEquals(50L, PayRoutes.balance(playerId));
    }

    @Test
    public void chargeShowsTheGoogleSkusAndEndsUnpaid() throws Exception {
        init(user("token-1"));
        PaySdk.charge(host, playerId, "token-1", "acc", recorder);
        ChargeActivity screen = started(ChargeActivity.class);
        waitFor("the SKU list", () -> find(screen, android.R.id.list) != null
                && ((ListView) find(screen, android.R.id.list)).getCount() == 3);
        // A plain charge has no price to cover, so its shortage line is hidden.
        assertEquals(View.GONE, find(screen, ViewIds.hola_pay_shortage).getVisibility());
        buyWithGoogle(screen);
        assertEquals(2, (int) recorder.error);
        assertEquals(0L, PayRoutes.balance(playerId));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        init(user("token-1"));
        PaySdk.charge(host, playerId, "token-1", "acc", recorder);
        ChargeActivity screen = started(ChargeActivity.class);
        waitFor("the SKU list", () -> find(screen, ViewIds.hola_pay_continue) != null);
        find(screen, ViewIds.hola_pay_continue).performClick();
        // play reports the next purchase with this signature string, which the SDK's verification
        // has to reject.
        play.reportPurchase("c2lnbmVkIGJ5IG5vYm9keQ==");
        Object[] result = play.finishBuy();
        // The buy screen itself returns RESULT_OK, so the refusal can only come from the SDK's own
        // check.
        assertEquals(Activity.RESULT_OK, result[0]);
        screen.onActivityResult(10001, (Integer) result[0], (Intent) result[1]);
        waitFor("the refusal", () -> recorder.error != null);
        // The refusal is logged as GIV101 and the callback message carries 101, while the balance
        // stays at 0.
        assertTrue(recorder.events.contains("GIV101"));
        assertTrue(recorder.message, recorder.message.contains("101"));
        assertEquals(0L, PayRoutes.balance(playerId));
    }

    @Test
    public void loginReceiverRefreshesTheBalanceOnLoginAndSavesCoinsOnUpdate() throws Exception {
        PayRoutes.deposit(playerId, 70, "top-up");
        init(user("token-1"));
        // The login broadcast alone must lead to a fetch of the 70 coins from the server.
        app.sendBroadcast(new Intent("com.norbelor.account.action.USER_LOGIN"));
        waitFor("the refreshed balance", () -> PaySdk.getBalance(true) == 70);
        User updated = user("token-1");
        updated.coins = 90;
        // The server still holds 70, so a balance of 90 can only come from the coins on the user
        // in this broadcast.
        app.sendBroadcast(new Intent("com.norbelor.account.action.USER_UPDATE").putExtra("com.norbelor.account.extra.USER_DATA", updated));
        waitFor("the saved coins", () -> PaySdk.getBalance(true) == 90);
    }

    @Test
    public void coinDetailsShowsTheBalanceAndTransactionsAndPullsMore() throws Exception {
        // Forty deposits of 1 coin give a balance of 40 and forty transactions, more than the
        // first page of 30.
        for (int i = 1; i <= 40; i++) {
            PayRoutes.deposit(playerId, 1, "top-up " + i);
        }
        init(user("token-1"));
        // As on a phone, the cached balance init loads at app start is in before the player opens the
        // screen; loaded late, it would replace the balance the list fetch brings.
        drainSdkExecutor();
        CoinDetailsActivity screen = Robolectric.buildActivity(CoinDetailsActivity.class).setup().get();
        CoinDetailsFragment details = (CoinDetailsFragment) screen.getFragment();
        ListView list = (ListView) find(screen, android.R.id.list);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        TextView balance = (TextView) find(screen, ViewIds.coin_balance);
        // The first page holds 30 rows, the refresh spinner must have stopped and the balance must
        // read 40.
        waitFor("the first page and the balance", () -> details.getAdapter().getCount() == 30 && !refresh.isRefreshing()
                && "40".equals(balance.getText().toString()));
        list.setSelection(list.getCount() - 1);
        // idle lets the selection take effect before the scroll callback runs.
        shadowOf(Looper.getMainLooper()).idle();
        // An idle scroll state at the last row is what asks the fragment for the next page,
        // bringing the count to 40.
        details.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the next page", () -> details.getAdapter().getCount() == 40);
    }

    @Test
    public void aServer401AsksForLoginAndRetriesTheRecharge() throws Exception {
        // With an empty token, the recharge request is expected to get a 401, which sends the app
        // to the login screen.
        init(user(""));
        CoinDetailsActivity screen = Robolectric.buildActivity(CoinDetailsActivity.class).setup().get();
        // host becomes the coin screen, so started reads the activities that screen launched.
        host = screen;
        find(screen, ViewIds.coin_recharge).performClick();
        started(ChargeActivity.class);
        waitFor("the login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The login screen is launched through the Application, so it is read from the app's
        // shadow and not from host.
        assertEquals("com.norbelor.account.ui.HolaLoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        User fresh = user("token-2");
        AccountManager.getInstance().setUser(fresh);
        // Setting the user and posting RESULT_OK with it in the extras acts as a finished login
        // with token-2.
        AccountManager.getInstance().postResult(Activity.RESULT_OK, new Intent().putExtra("com.norbelor.account.extra.USER_DATA", fresh));
        // The retried recharge opens a second ChargeActivity from the coin screen.
        waitFor("the retried recharge", () -> shadowOf(screen).peekNextStartedActivity() != null);
        ChargeActivity retried = started(ChargeActivity.class);
        waitFor("the SKU list", () -> find(retried, ViewIds.hola_pay_continue) != null);
    }
}
