/*
 * Runs game-box background jobs one intent at a time on the IntentService worker thread. Static
 * helpers pack an action and up to three string parameters into an explicit intent for MyService.
 * onHandleIntent then dispatches on the action to an FCM token upload, a GCM notice handler, a
 * game restart or a single-game detail fetch. Subclasses supply launchGame and handleGcmNotice and
 * may filter intents through shouldSkipIntent.
 */
package com.norbelor.gamebox.data;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.lib.util.ListUtil;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public abstract class BaseGameService extends IntentService {
    protected static final String TAG = BaseGameService.class.getSimpleName();
    private static final String ACTION_SEND_FCM_TOKEN = "com.norbelor.gamebox.action.SEND_FCM_TOKEN";
    private static final String ACTION_GET_GCM_NOTICE = "com.norbelor.gamebox.action.GET_GCM_NOTICE";
    private static final String ACTION_RESTART_GAME = "com.norbelor.gamebox.action.RESTART_GAME";
    private static final String ACTION_GET_SINGLE_GAME_DATA = "com.norbelor.gamebox.action.GET_SINGLE_GAME_DATA";
    private static final String EXTRA_PARAMETER_1 = "com.norbelor.gamebox.extra.PARAMETER_1";
    private static final String EXTRA_PARAMETER_2 = "com.norbelor.gamebox.extra.PARAMETER_2";
    private static final String EXTRA_PARAMETER_3 = "com.norbelor.gamebox.extra.PARAMETER_3";
    /**
     * Extras are filled in positional order: the first string passed to startAction goes under
     * PARAMETER_1, the second under PARAMETER_2, and so on.
     */
    protected static final String[] EXTRA_KEYS = {EXTRA_PARAMETER_1, EXTRA_PARAMETER_2, EXTRA_PARAMETER_3};

    public BaseGameService() {
        super(BaseGameService.TAG);
    }

    /**
     * Starts this service to perform the given action with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startAction(Context context, String action, String... parameters) {
        // The target class is always MyService, not the calling subclass, so every helper here
        // ends up in that service.
        Intent intent = new Intent(context, MyService.class).setAction(action);
        if (!ListUtil.isEmpty(parameters)) {
            // Parameters beyond the three extra keys are dropped. With four parameters, size is
            // min(3, 4) = 3 and the fourth is never sent.
            int size = Math.min(EXTRA_KEYS.length, parameters.length);
            for (int i = 0; i < size; i++) {
                intent.putExtra(EXTRA_KEYS[i], parameters[i]);
            }
        }
        context.startService(intent);
    }

    public static void sendFcmToken(Context context) {
        startAction(context, ACTION_SEND_FCM_TOKEN);
    }

    public static void getGcmNotice(Context context, String msgToken) {
        startAction(context, ACTION_GET_GCM_NOTICE, msgToken);
    }

    /**
     * Starts the game described by gameJson again once the process of the runner activity
     * runnerClass has ended.
     */
    public static void restartGame(Context context, String gameJson, String runnerClass) {
        // The game JSON travels as parameter 1 and the runner class name as parameter 2, and
        // onHandleIntent reads them back in that order.
        startAction(context, ACTION_RESTART_GAME, gameJson, runnerClass);
    }

    public static void getSingleGameDataAction(Context context, String key, String engineVer) {
        startAction(context, ACTION_GET_SINGLE_GAME_DATA, key, engineVer);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and intents the subclass hook rejects are ignored before any dispatch.
        if (intent == null || shouldSkipIntent(intent)) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case ACTION_SEND_FCM_TOKEN:
                uploadFcmToken();
                break;
            case ACTION_GET_GCM_NOTICE: {
                String msgToken = intent.getStringExtra(EXTRA_PARAMETER_1);
                if (!TextUtils.isEmpty(msgToken)) {
                    handleGcmNotice(msgToken);
                }
            }
            break;
            case ACTION_RESTART_GAME: {
                String pkg = intent.getStringExtra(EXTRA_PARAMETER_1);
                String cls = intent.getStringExtra(EXTRA_PARAMETER_2);
                // Parameter 1 here is the game JSON from restartGame(Context, ...), passed on
                // under the name pkg.
                restartGame(pkg, cls);
            }
            break;
            case ACTION_GET_SINGLE_GAME_DATA: {
                String key = intent.getStringExtra(EXTRA_PARAMETER_1);
                String engineVer = intent.getStringExtra(EXTRA_PARAMETER_2);
                // The detail request completes within this call. Its result is stored in the
                // preferences rather than returned to the sender.
                DefaultGameBoxApi.fetchGameDetail(this, key, engineVer);
            }
            break;
        }
    }

    /**
     * Re-sends whatever token is stored in the preferences; GameBoxApi.refreshFcmToken saves it
     * again before uploading.
     */
    private void uploadFcmToken() {
        String token = PrefsManager.getFcmToken();
        DefaultGameBoxApi.refreshFcmToken(this, token);
    }

    // Waits until the activity's process is gone, then launches the game again.
    private void restartGame(final String pkg, final String cls) {
        ActivityInfo info = null;
        try {
            // Looks up the process name of the runner activity. If the class is unknown, the
            // NameNotFoundException below ends the method without launching anything.
            info = getPackageManager().getActivityInfo(new ComponentName(this, cls), 0);
            ActivityManager am = (ActivityManager) DeviceUtils.getSystemServiceByName(this, "activity");
            label:
            while (true) {
                boolean running = false;
                next:
                for (ActivityManager.RunningAppProcessInfo ri : am.getRunningAppProcesses()) {
                    if (DeviceUtils.equalsSafe(ri.processName, info.processName)) {
                        running = true;
                        break next;
                    }
                }
                if (!running) {
                    break label;
                } else {
                    DeviceUtils.sleepQuietly(1000L);
                }
            }

            launchGame(pkg);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Hook for subclasses to drop an intent before dispatch; by default every intent is handled.
     */
    protected boolean shouldSkipIntent(Intent intent) {
        return false;
    }

    protected abstract void launchGame(String pkg);

    protected abstract void handleGcmNotice(String msgToken);
}
