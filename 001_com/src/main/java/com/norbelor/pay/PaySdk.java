/*
 * Static entry point of the payment library. init() copies configuration into Request and
 * BillingApi fields and keeps the application context that later calls use. It also picks a
 * logger, registers a LoginReceiver once and reloads the balance for a logged-in user. The balance
 * is cached in coinBalance and stored in PayProvider's coin_balance table, and results reach the
 * single pendingCallback through defaultCallback.
 */
package com.norbelor.pay;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.account.UserExtras;
import com.norbelor.lib.receiver.BaseReceiver;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.lib.util.IoUtil;
import com.norbelor.pay.api.BillingApi;
import com.norbelor.pay.config.DebugConfig;
import com.norbelor.pay.util.DeviceInfo2;
import com.norbelor.pay.data.PayProvider;
import com.norbelor.pay.task.Request;

public class PaySdk {
    public static final boolean isNonGoogleBuild = !"google".equals("google");
    /**
     * Cached balance shared by the tasks, the receiver and the callbacks; it is volatile because
     * background tasks write it.
     */
    public static volatile long coinBalance;

    public static final PayCallback defaultCallback = new DefaultCallback();
    /**
     * At most one caller waits for a result; DefaultCallback clears it after delivering one.
     */
    public static PayCallback pendingCallback;

    static Context appContext;
    private static volatile BaseReceiver loginReceiver;

    public static KeyValueStore logger;

    public static void init(Context context, String key, String installId, String cc, String lang, String osv, String tn, int os, boolean ct, KeyValueStore kvs, boolean gc) {
        Request.GP_PUBLIC_KEY = key;
        Request.IS_COINS_SUPPORTED = gc;
        Log.i("PaySDK_1.2.5", "Hola Coins supported? " + Request.IS_COINS_SUPPORTED);
        BillingApi.testMode = ct;
        appContext = context.getApplicationContext();
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int h1 = m.widthPixels;
        int h2 = m.heightPixels;
        // The screen size is stored as the shorter and longer side, so 1920 by 1080 gives width
        // 1080 and height 1920 in either orientation.
        Request.SCREEN_WIDTH = Math.min(h1, h2);
        Request.SCREEN_HEIGHT = Math.max(h1, h2);
        BillingApi.channelId = tn;
        BillingApi.deviceId = installId;
        BillingApi.productId = cc;
        BillingApi.subcId = lang;
        BillingApi.promotionId = osv;
        BillingApi.csdkVersion = os;
        BillingApi.packageName = context.getPackageName();
        BillingApi.productVersion = DeviceInfo2.getVersionCode(context);
        logger = kvs;

        // A null store falls back to NoOpLogger, so logger is never null after init.
        if (logger == null) {
            initLogger();
        }

        // The receiver is registered only on the first init; later calls keep its original device
        // id.
        if (loginReceiver == null) {
            startLoginReceiver(installId);
        }

        if (Request.IS_COINS_SUPPORTED) {
            User user = AccountManager.getUserAndRefresh();
            if (user != null && user.isLoggedIn()) {
                // BalanceRefreshTask calls getBalance(true), which reads the local provider table
                // rather than the server.
                ExecutorUtils.execute(new BalanceRefreshTask());
            }
        }
    }

    public static void setDebug(boolean tf) {
        DebugConfig.enabled = tf;
    }

    public static void purchaseItem(Activity activity, User user, String promoId, String itemId, int itemPrice, String itemCurrency, String purchaseData, PayCallback purCallback) {
        UserExtras ext = user.getExtras();
        // The user id sent is the account name, or the mobile number when the account is empty;
        // the extras fields are null when the user has none.
        Request.with(activity, 1).user(user.playerId, user.token, !TextUtils.isEmpty(user.account) ? user.account : user.mobile, ext != null ? ext.gamePlayerId : null, ext != null ? ext.token : null).callback(purCallback).item(promoId, itemId, itemPrice, itemCurrency, purchaseData).execute();
    }

    public static void charge(Activity activity, String playerId, String token, String userId, PayCallback chargeCallback) {
        if (Request.IS_COINS_SUPPORTED) {
            Request.with(activity, 2).user(playerId, token, userId).callback(chargeCallback).execute();
        } else {
            Log.w("PaySDK_1.2.5", "Charge not supported!");
        }
    }

    public static void chargeUser(Activity activity, User user, PayCallback chargeCallback) {
        charge(activity, user.playerId, user.token, !TextUtils.isEmpty(user.account) ? user.account : user.mobile, chargeCallback);
    }

    /**
     * With remote false the cache is returned at once. With remote true, the first column of the
     * first coin_balance row replaces the cache, unless the table is empty or the query fails.
     */
    public static long getBalance(boolean remote) {
        Cursor cursor = null;
        PayProvider pp = null;
        if (remote) {
            try {
                pp = PayProvider.getInstance(appContext);
                cursor = pp.query("coin_balance", null, null, null, null);
                if (cursor.moveToFirst()) {
                    coinBalance = cursor.getLong(0);
                }
            } catch (Throwable e) {
            } finally {
                IoUtil.closeQuietly(cursor);
                if (pp != null) {
                    pp.dispose();
                }
            }
        }

        return coinBalance;
    }

    /**
     * Updates the cache at once and writes the table asynchronously, so getBalance(false) sees the
     * new value before the write finishes.
     */
    public static void saveBalance(Context context, long balance) {
        coinBalance = balance;
        ContentValues values = new ContentValues(1);
        values.put("balance", coinBalance);
        PayProvider.getInstance(context).updateAsync("coin_balance", values, null, null, null, true);
    }

    public static void refreshBalance(final String playerId, final String token) {
        // Runs the server query on the executor, so the new balance arrives later through
        // BalanceSaveTask.
        ExecutorUtils.execute(new BalanceSaveTask(playerId, token));
    }

    public static void notifyError(int code, String reason) {
        defaultCallback.onError(code, reason);
    }

    public static void notifyCoins(long total) {
        defaultCallback.onCoinsUpdated(total);
    }

    /**
     * 注册登录广播侦听器。
     */
    private static void startLoginReceiver(String installId) {
        loginReceiver = new LoginReceiver(installId);
        loginReceiver.register(appContext);
    }

    private static void initLogger() {
        logger = new NoOpLogger();
    }
}
