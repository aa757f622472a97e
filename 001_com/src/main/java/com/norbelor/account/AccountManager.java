/*
 * Runs a process-wide account session for an Android app. init builds one singleton that holds the
 * current user, loads it lazily from user.txt in the app's files directory, and opens
 * HolaLoginActivity for the login, guest and bind flows. Results come back through postResult on
 * the main thread and reach the one-shot pendingLoginCallback slot via the static forwarders.
 * switchUser and finishWithUser save the chosen user and report its id to ChannelManager. Every
 * getUserAndRefresh call schedules a token check that renews the token through AccountApi or logs
 * in again, guarded by the refreshing and loggingIn flags. init must run before any other static
 * call, because those calls read instance directly.
 */
package com.norbelor.account;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.norbelor.account.request.AccountApi;
import com.norbelor.account.ui.BaseActivity;
import com.norbelor.account.ui.HolaLoginActivity;
import com.norbelor.lib.receiver.BaseReceiver;
import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.common.FileUtils;
import com.norbelor.lib.util.HandlerUtils;
import com.calsario.channel.ChannelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountManager {

    /**
     * Set once by init under the class lock; the static entry points use it without a null check,
     * so they throw until init has run.
     */
    static AccountManager instance;
    Context appContext;
    /**
     * Static, so its URI entries are added only by the single constructor run that init allows.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    private String authority;
    private Uri authorityUri;
    private Uri userUri;
    /**
     * When true, launchLoginActivity snapshots the user into dialogUser, which is the only way the
     * switch-confirmation dialog in switchUser can appear.
     */
    private boolean cacheUserCopy;
    private static final String[] REQUIRED_PARAM_KEYS = new String[]{"channelId", "vendorId", "productId"};
    private KeyValueStore keyValueStore;
    /**
     * lastRefreshTime and lastLoginTime hold the wall-clock times of the last token refresh and
     * auto-login; checkTokenExpiry waits at least 15 minutes after each before trying that action
     * again.
     */
    private long lastRefreshTime;
    private long lastLoginTime;
    private boolean skipSwitchDialog;

    private AccountChangeObserver contentObserver;
    /**
     * One slot for the listener of the login screen now open; a new launch overwrites it, and
     * LoginCallbackForwarder clears it after one call.
     */
    LoginListener pendingLoginCallback;
    BindListener pendingBindCallback;
    /**
     * Copy of currentUser taken when the login screen opened; switchUser compares the new user
     * with it, and SwitchDismissListener clears it.
     */
    User dialogUser;
    User currentUser;
    Handler mainHandler;
    private FacebookCallback facebookCallback;
    /**
     * Shared forwarders that pass results to the pending listeners and reset the loggingIn flag.
     */
    static final LoginListener loginCallback = new LoginCallbackForwarder();
    static final BindListener bindCallback = new BindCallbackForwarder();
    /**
     * This process's id, used as the last segment of userUri and as the match code for that path.
     */
    static final int processId = android.os.Process.myPid();
    /**
     * Period for UserRefreshRunnable; zero or less turns off both the startup sync and the
     * periodic refresh.
     */
    long refreshIntervalMs;
    BaseReceiver userReceiver;
    Runnable refreshTask;
    /**
     * loggingIn and refreshing mark an auto-login or token refresh in flight, so checkTokenExpiry
     * starts no second one; the forwarders and TokenRefreshCallback reset them.
     */
    boolean loggingIn;
    boolean refreshing;
    private static List requestedPermissions;
    private static HashMap extraParams;

    private AccountManager(Context context, KeyValueStore keyValueStore, long refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.authority = context.getPackageName() + "accountkit";
        this.authorityUri = Uri.parse("content://" + this.authority);
        AccountKit.initialize(this.appContext);
        FacebookSdk.sdkInitialize(this.appContext);
        // Half a second after startup, SyncStartRunnable loads the user and starts the periodic
        // refresh; skipped when refresh is turned off.
        if (refreshIntervalMs > 0) {
            this.mainHandler.postDelayed(new SyncStartRunnable(this), 500);
        }

        // Each process writes to its own child path user/<pid>, e.g. user/4321, while the observer
        // below watches the shared user path.
        String path = "user/" + processId;
        this.userUri = Uri.withAppendedPath(this.authorityUri, path);
        uriMatcher.addURI(this.authority, "user", 0);
        uriMatcher.addURI(this.authority, path, processId);
        this.contentObserver = new AccountChangeObserver(this, HandlerUtils.getHandler());
        this.contentObserver.registerObserver(Uri.withAppendedPath(this.authorityUri, "user"), true);
        this.keyValueStore = keyValueStore;
    }

    /**
     * validateParams runs before the singleton check, so every call throws on a bad map, even
     * after a first call succeeded; later calls change nothing else and keep the first cacheCopy,
     * params and permission list.
     */
    public static void init(Context context, KeyValueStore keyValueStore, long refreshIntervalTime, boolean cacheCopy, Map params) {
        //检查必要参数
        validateParams(params);
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context, keyValueStore, refreshIntervalTime);
                    /*默认申请权限*/
                    requestedPermissions = new ArrayList(4);
                    // Default permission list returned by getRequestedPermissions.
                    requestedPermissions.add("public_profile");
                    requestedPermissions.add("email");
                    requestedPermissions.add("user_friends");
                    instance.cacheUserCopy = cacheCopy;
                    // extraParams is a copy, so later changes to the caller's map do not show
                    // through getExtraParams.
                    extraParams = new HashMap(params);
                }
            }
        }

    }

    /**
     * 常规校验参数
     */
    private static void validateParams(Map params) {
        // A missing key counts the same as a null value, since Map.get returns null for both; e.g.
        // a map without vendorId throws "params key vendorId is Null".
        if (params == null) {
            throw new NullPointerException("params map is Null");
        } else {
            //把必要的参数key push进来，在这里进行遍历检查
            for (String key : REQUIRED_PARAM_KEYS) {
                if (params.get(key) == null) {
                    throw new NullPointerException("params key " + key + " is Null");
                }
            }
        }
    }

    public static List getRequestedPermissions() {
        return requestedPermissions;
    }

    public static HashMap getExtraParams() {
        return extraParams;
    }

    /**
     * Throws NullPointerException before init instead of returning null.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please init HolaUserManager");
        } else {
            return instance;
        }
    }

    public static void resetSkipSwitchDialog() {
        instance.skipSwitchDialog = false;
    }

    public static void login(LoginListener listener, boolean isShowGuest) {
        AccountManager.loginWithCallback(null, listener, isShowGuest);
    }

    public static void loginWithGameKey(String gameKey, LoginListener listener) {
        AccountManager.loginWithCallback(gameKey, listener, false);
    }

    /**
     * Pre-fills the login screen with the cached user's credentials and delivers the outcome to
     * listener.
     */
    public static void loginWithCallback(String gameKey, LoginListener listener, boolean isShowGuest) {
        Intent intent = buildUserIntent();
        instance.launchLoginActivity(intent, gameKey, listener, isShowGuest, true);
    }

    private static Intent buildUserIntent() {
        Intent intent = new Intent();
        User user = getCachedUser();
        // A type of -1 counts as no signed-in user, so nothing is pre-filled; a type 0 user gets
        // its fields filled but no KEY_ACCOUNT_TYPE extra.
        if (user != null && user.type != -1) {
            intent.putExtra("KEY_ACCOUNT", user.account);
            intent.putExtra("KEY_MOBILE", user.mobile);
            intent.putExtra("KEY_OPEN_ID", user.openId);
            intent.putExtra("KEY_TOKEN", user.token);
            intent.putExtra("KEY_PLAYER_ID", user.playerId);
            if (user.type != 0) {
                intent.putExtra("KEY_ACCOUNT_TYPE", user.type);
            }
        }
        return intent;
    }


    public static void startGuestLogin(LoginListener listener) {
        AccountManager.startGuestBind(null, listener, false);
    }

    /**
     * Opens the login screen in guest mode with account type 0; isNet travels as KEY_QUITE, and
     * the in-memory user's player id and token go along when there is one.
     */
    public static void startGuestBind(String gameKey, LoginListener listener, boolean isNet) {
        Intent intent = new Intent();
        intent.putExtra("KEY_GUEST_BIND_ACTION", "ACTION_GUEST");
        intent.putExtra("KEY_ACCOUNT_TYPE", 0);
        intent.putExtra("KEY_QUITE", isNet);
        if (instance.currentUser != null) {
            intent.putExtra("KEY_PLAYER_ID", instance.currentUser.playerId);
            intent.putExtra("KEY_TOKEN", instance.currentUser.token);
        }
        instance.launchLoginActivity(intent, gameKey, listener, false, true);
    }

    /**
     * The account type codes 1, 2 and 4 given to loginWithPlayerId match the user types that
     * autoLogin maps back to these three methods.
     */
    public static void bindPlatformAccount(String orgPlayerId, LoginListener listener) {
        instance.loginWithPlayerId(1, orgPlayerId, null, listener);
    }

    public static void bindAccountWithId(String orgPlayerId, String account, LoginListener listener) {
        instance.loginWithPlayerId(2, orgPlayerId, account, listener);
    }

    public static void bindThirdPartyAccount(String orgPlayerId, LoginListener listener) {
        instance.loginWithPlayerId(4, orgPlayerId, null, listener);
    }

    public BindListener getBindCallback() {
        return bindCallback;
    }

    public static User getUserForKey(String gameKey) {
        return AccountManager.getUserAndRefresh();
    }

    public static User getCachedUser() {
        // Double-checked under the class lock. readCachedUser returns null on failure, which
        // leaves currentUser null, so the next call reads the file again.
        if (instance.currentUser == null) {
            synchronized (AccountManager.class) {
                if (instance.currentUser == null) {
                    instance.currentUser = instance.readCachedUser();
                }
            }
        }

        return instance.currentUser;
    }

    /**
     * Returns the in-memory user at once and schedules checkTokenExpiry two seconds later on the
     * main thread; each call posts another check, and the flags and 15-minute spacing there keep
     * the checks from starting overlapping refreshes or logins.
     */
    public static User getUserAndRefresh() {
        getCachedUser();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new TokenCheckRunnable(), 2000);
        return instance.currentUser;
    }

    static void checkTokenExpiry() {
        try {
            // No check runs for a missing user, for a type -1 user, or when the device has no
            // connection.
            if (instance.currentUser == null ||
                    instance.currentUser.type == -1 ||
                    !NetworkUtil.isNetworkConnectedOrConnecting(instance.appContext)) {
                return;
            }

            // A missing staId is fetched by a refresh first, but only when the key-value store has
            // a non-empty name and nothing is in flight; otherwise the expiry rules below apply.
            if (TextUtils.isEmpty(instance.currentUser.staId) && instance.keyValueStore != null
                    && !TextUtils.isEmpty(instance.keyValueStore.getName())
                    && !instance.refreshing && !instance.loggingIn) {
                Log.i("HolaAccount_1.1.9", "To refresh staId on server...");
                refreshToken();
            } else {
                // Token lifetime is validTime capped at 30 days; e.g. with a validTime of 90 days
                // and a loginTime ten weeks ago the cap has passed, so a new login starts, at most
                // once per 15 minutes. A loginTime of 0 skips both rules.
                long expireTime = Math.min(instance.currentUser.validTime, 1000 * 60 * 60 * 24 * 30L);
                if (System.currentTimeMillis() > expireTime + instance.currentUser.loginTime
                        && instance.currentUser.loginTime != 0) {
                    if (System.currentTimeMillis() - instance.lastLoginTime > 1000 * 60 * 15 && !instance.loggingIn) {
                        Log.i("HolaAccount_1.1.9", "User token expired 30 days\uff0clog in...");
                        autoLogin();
                    }
                } else if (System.currentTimeMillis() > instance.currentUser.loginTime + 1000 * 60 * 60 * 24 * 7
                        && System.currentTimeMillis() - instance.lastRefreshTime > 1000 * 60 * 15
                        && !instance.refreshing && !instance.loggingIn
                        && instance.currentUser.loginTime != 0) {
                    //大于7day没登录则尝试续租
                    Log.i("HolaAccount_1.1.9", "User token expired 7 days\uff0crefresh...");
                    // The token is still valid but was issued over 7 days ago, so it is renewed at
                    // most once per 15 minutes; e.g. a login 8 days ago with a 30-day validTime
                    // gets a refresh.
                    refreshToken();
                }
            }
        } catch (Exception e) {
            // Any failure is logged and dropped, so a scheduled check never throws on the main
            // thread.
            Log.w("HolaAccount_1.1.9", "check token refresh has exception", new Throwable(e));
        }

    }

    private static void refreshToken() {
        // Server account type code: user type 0 sends "0", type 1 sends "2", and any other type
        // sends "1".
        String accountType = "1";
        if (instance.currentUser.type == 0) {
            accountType = "0";
        } else if (instance.currentUser.type == 1) {
            accountType = "2";
        }
        // Set before the request so that a check running meanwhile starts no second refresh;
        // TokenRefreshCallback clears it on both outcomes.
        instance.refreshing = true;
        instance.lastRefreshTime = System.currentTimeMillis();
        AccountApi.refreshToken(instance.appContext, accountType, instance.currentUser.account,
                instance.currentUser.mobile, instance.currentUser.token, instance.currentUser.playerId,
                instance.keyValueStore != null ? instance.keyValueStore.getName() : "",
                new TokenRefreshCallback());
    }


    static void autoLogin() {
        try {
            //应用在前台才进行自动登录
            if (isAppForeground(instance.appContext)) {
                instance.loggingIn = true;
                instance.lastLoginTime = System.currentTimeMillis();
                AutoLoginCallback callback = new AutoLoginCallback();

                // Picks the flow by user type: 0 is guest; 1, 2 and 4 rebind with the stored
                // player id; any other type gets the normal login screen with the guest option
                // shown.
                if (instance.currentUser.type == 0) {
                    startGuestBind(null, callback, false);
                } else if (instance.currentUser.type == 1) {
                    bindPlatformAccount(instance.currentUser.playerId, callback);
                } else if (instance.currentUser.type == 2) {
                    bindAccountWithId(instance.currentUser.playerId, null, callback);
                } else if (instance.currentUser.type == 4) {
                    bindThirdPartyAccount(instance.currentUser.playerId, callback);
                } else {
                    login(callback, true);
                }
            }
        } catch (Exception e) {
            Log.w("HolaAccount_1.1.9", "check token login has exception", new Throwable(e));
        }

    }

    /**
     * True only if the process named like the package is found with foreground importance; a null
     * list or no match gives false, so processes with other names are ignored.
     */
    private static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfoList = am.getRunningAppProcesses();
        if (procInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo proc : procInfoList) {
                if (proc.processName.equals(context.getPackageName())) {
                    return proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public FacebookCallback getFacebookCallback() {
        return facebookCallback;
    }

    public void setUser(User user) {
        this.switchUser(null, user);
    }

    /**
     * Requires a non-null currentUser. A type -1 user is saved as an empty JSON object and clears
     * the reported extras; any other user is saved as JSON and its id is reported under PI.
     */
    public void saveUserAndReport() {
        String path = "user.txt";
        boolean notify = false;
        Map extras;
        if (-1 != this.currentUser.type) {
            extras = new HashMap(2);
            extras.put("PI", this.currentUser.id);
            this.writeUserCache(path, User.toJsonString(this.currentUser), notify);
        } else {
            this.writeUserCache(path, (new JSONObject()).toString(), notify);
            extras = Collections.EMPTY_MAP;
        }

        // Reporting errors are swallowed and do not reach the caller; the file is already written
        // by this point.
        try {
            ChannelManager.getInstance().setExtras(this.appContext, extras);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Saves currentUser first, then returns it to the activity under the USER_DATA extra key, the
     * same key that LoginResultRunnable and UserUpdateReceiver read.
     */
    void finishWithUser(BaseActivity activity) {
        saveUserAndReport();
        if (activity != null) {
            Intent extras = new Intent();
            extras.putExtra("com.norbelor.account.extra.USER_DATA", this.currentUser);
            activity.finishWithResult(extras);
        }

    }

    /**
     * A null user is replaced by a new empty User, which is then saved.
     */
    public void switchUser(final BaseActivity activity, User user) {
        if (user != null) {
            // Asks before replacing a guest. With an activity present, a type 0 dialogUser
            // snapshot and a different id (e.g. guest id A signing in as id B), the dialog
            // decides, and this call returns without saving.
            if (activity != null && this.dialogUser != null && this.dialogUser.type == 0 && !this.skipSwitchDialog && !DeviceUtils.equalsSafe(user.id, this.dialogUser.id)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleIds.HolaLoginDialogStyle);
                AlertDialog dialog = builder.setMessage(StringIds.hola_account_account_switch_confirm).setNegativeButton(17039360, new SwitchCancelListener(this, activity)).setPositiveButton(17039370, new SwitchConfirmListener(this, user, activity)).create();
                dialog.setOnDismissListener(new SwitchDismissListener(this));
                dialog.show();
                return;
            }

            this.currentUser = user;
        } else {
            this.currentUser = new User();
        }

        this.finishWithUser(activity);
    }

    public void postResult(int resultCode, Intent data) {
        postResultWithFlag(resultCode, data, false);
    }

    /**
     * Always posts to the main thread, so results from any thread reach the listeners and the
     * main-looper refresh scheduling.
     */
    public void postResultWithFlag(int resultCode, Intent data, boolean isSDKSelfAccount) {
        this.mainHandler.post(new LoginResultRunnable(this, isSDKSelfAccount, resultCode, data));
    }


    /**
     * Game info goes into keyValueStore when init was given one, and otherwise straight to
     * ChannelManager tracking; the two variants below follow the same rule with extra fields.
     */
    public void reportGameInfo(String gameKey, String serverId) {
        HashMap data = new HashMap(2);
        data.put("G", gameKey);
        data.put("Y", serverId);
        if (this.keyValueStore != null) {
            this.keyValueStore.putAll("GI9", data);
        } else {
            ChannelManager.getInstance().trackMap(this.appContext, "GI9", data);
        }

    }

    public void reportGameInfoWithMobile(String gameKey, String mobile, String serverId) {
        HashMap data = new HashMap(3);
        data.put("G", gameKey);
        data.put("Y", serverId);
        data.put("M", mobile);
        if (this.keyValueStore != null) {
            this.keyValueStore.putAll("GIA", data);
        } else {
            ChannelManager.getInstance().trackMap(this.appContext, "GIA", data);
        }

    }

    public void reportGameInfoFull(String gameKey, String mobile, String serverId, String staId) {
        HashMap data = new HashMap(3);
        data.put("G", gameKey);
        data.put("Y", serverId);
        data.put("M", mobile);
        data.put("S", staId);
        if (this.keyValueStore != null) {
            this.keyValueStore.putAll("GIB", data);
        } else {
            ChannelManager.getInstance().trackMap(this.appContext, "GIB", data);
        }

    }

    /**
     * A null content is written as an empty string; write errors are only logged, so callers
     * cannot tell that the save failed.
     */
    private void writeUserCache(String path, String content, boolean readCache) {
        content = content != null ? content : "";
        File file = new File(this.appContext.getFilesDir(), path);
        // Creates the files directory if needed before writing.
        file.getParentFile().mkdirs();

        try {
            FileUtils.writeTextFile(content, file, "UTF-8");
        } catch (Throwable e) {
            Log.w("HolaAccount_1.1.9", "Could not cache user data", e);
        }

        // indexOf(47) looks for the '/' character, so only a top-level name such as user.txt
        // notifies observers through this process's userUri.
        if (path.indexOf(47) < 0) {
            this.appContext.getContentResolver().notifyChange(this.userUri, null);
        }

        // readCache reloads currentUser from disk; saveUserAndReport passes false and keeps the
        // in-memory object.
        if (readCache) {
            this.currentUser = this.readCachedUser();
        }

    }

    private void loginWithPlayerId(int accountType, String playerId, String account, LoginListener listener) {
        Intent intent = new Intent();
        intent.putExtra("KEY_PLAYER_ID", playerId);
        intent.putExtra("KEY_ACCOUNT", account);
        intent.putExtra("KEY_ACCOUNT_TYPE", accountType);
        this.launchLoginActivity(intent, null, listener, false, true);
    }

    private void launchLoginActivity(Intent intent, String gameKey, LoginListener listener, boolean isShowDialog, boolean cancelable) {
        // The snapshot is taken only with cacheUserCopy and feeds the guest-switch check in
        // switchUser.
        if (this.cacheUserCopy) {
            this.dialogUser = this.currentUser != null ? (User) this.currentUser.clone() : null;
        }

        // Overwrites any earlier pending listener, so only the latest launch receives the result.
        this.pendingLoginCallback = listener;
        intent.setComponent(new ComponentName(this.appContext, HolaLoginActivity.class));
        intent.putExtra("KEY_GAME_KEY", gameKey);
        intent.putExtra("KEY_IS_SHOW_GUEST", isShowDialog);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_CANCELABLE", cancelable);
        // The key-value store's name goes in as KEY_STA_ID, or an empty string when there is no
        // store.
        intent.putExtra("KEY_STA_ID", this.keyValueStore != null ? this.keyValueStore.getName() : "");
        this.appContext.startActivity(intent);
    }

    /**
     * Returns null when the file is missing or unreadable or the parse throws; callers treat null
     * as not loaded.
     */
    final User readCachedUser() {
        File file = new File(this.appContext.getFilesDir(), "user.txt");
        User user = null;

        try {
            user = User.fromJsonString(FileUtils.readFileText(file));
        } catch (Throwable e) {
            Log.w("HolaAccount_1.1.9", "Could not read cached user data", e);
        }

        return user;
    }

    /**
     * Creates the refresh runnable and the USER_UPDATE receiver once, then restarts the countdown;
     * removeCallbacks drops any queued run first, so repeated calls never stack refresh timers.
     */
    final void scheduleRefresh() {
        if (this.refreshTask == null) {
            this.refreshTask = new UserRefreshRunnable(this);
        }

        if (this.userReceiver == null) {
            this.userReceiver = new UserUpdateReceiver(this);
            this.userReceiver.register(this.appContext);
        }

        this.mainHandler.removeCallbacks(this.refreshTask);
        this.mainHandler.postDelayed(this.refreshTask, this.refreshIntervalMs);
    }
}
