/*
 * A splash-style activity that picks a game descriptor, starts two independent jobs, and hands off
 * to the game runner once both are done. It compares a cached descriptor with a built-in one and
 * keeps the newer. It then starts the boot resource fetch and, when needed, a guest login. The
 * resource callbacks and login callbacks each set one flag. The three gate checks are in onCreate,
 * BootCallback and LoginCallback, and whichever runs with both flags set launches the game through
 * the shared AtomicBoolean. Start and outcome reports go to the executor so network calls stay off
 * the calling thread.
 */
package com.norbelor.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.gamebox.App;
import com.norbelor.gamebox.activity.GameRunnerActivityForSingle;
import com.norbelor.gamebox.stats.EventLogger;
import com.norbelor.gamebox.data.MyService;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.util.StoragePaths;
import com.norbelor.lib.util.DeviceUtils;
import com.norbelor.lib.util.ExecutorUtils;
import com.norbelor.gamedata.ResourceLoader;
import com.norbelor.core.network.RtLoaderConfig;
import com.selrevia.gplay.constants.FileConstants;
import com.calsario.channel.ChannelManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends Activity {
    final static String TAG = MainActivity.class.getSimpleName();


    /**
     * Written from callback threads and read in the gate checks. volatile makes each write visible
     * to the thread that checks next.
     */
    volatile boolean resourcesReady;
    volatile boolean loggedIn;
    /**
     * Set by whichever callback launches the game, so the worker and main threads launch it once.
     */
    final AtomicBoolean launched = new AtomicBoolean();

    /**
     * Set by BootCallback.onStart. It stays 0 until the loader calls that method.
     */
    long downloadStartMillis;
    /**
     * Set in reportStartApp before any fetch or login starts, so every elapsed time reported later
     * is measured from this point.
     */
    long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in descriptor shipped with the app. Its key selects the cached entry, and its
        // version is the floor the cached copy must beat.
        GameInfo builtInInfo = GameInfo.fromJsonString("{\"resUrl\":\"http://res.gamestudio.example/studio-game/game/201608/efaf25132bb84bbd9f66491f88f14ee7/1007/res/en/public/res\",\"highest\":0,\"engineVersionName\":\"3.10\",\"discription\":\"Beat the Banker is a faster combination of Poker and Asshole. Plus, you never have to fold or sit hands out, you in the action!\",\"engineName\":\"cocos2dlua\",\"type\":1,\"net\":1,\"version\":1007,\"bgColor\":\"#53390E,#53390E\",\"previews\":[\"http://img.gamestudio.example/da0f41a7122c696ac1e3c57a0fcb2bc1?w=480\",\"http://img.gamestudio.example/51ec3b30c0e918bf542d3fbb95f55915?w=480\",\"http://img.gamestudio.example/7b844f94fd12d07a4493f243f6ced4de?w=480\",\"http://img.gamestudio.example/7565bc01be326c6eb2386886c10617ea?w=480\",\"http://img.gamestudio.example/a46829c19c7eebb1bb0dd097513fd9fb?w=480\",\"http://img.gamestudio.example/8599911c379467b3698ed05ab6cba644?w=480\"],\"versionCodes\":{\"resources\":4,\"diffpatchso\":3,\"javalibjar\":12,\"runtimejar\":22,\"sharelibso\":2,\"script\":0},\"name\":\"Beat the Banker\",\"preDownload\":1,\"sdk\":0,\"vid\":801,\"key\":\"efaf25132bb84bbd9f66491f88f14ee7\",\"publishDate\":1475343168000,\"processBack\":1,\"accelerate\":1,\"icon\":\"http://img.gamestudio.example/894af753070a0b795e10caa8d395cfc6\",\"loadTips\":[\"Workers Play on a Team!\",\"Pass + Pass = Free Table\",\"Play Bad Cards as Kickers\",\"No Match? Play a Bomb!\",\"Don't Bomb free tables!\"],\"videos\":[],\"lock\":0,\"init\":\"\",\"pkg\":\"com.doorwaygames.beatthebanker2\",\"versionName\":\"10.0.7\",\"verifyInfo\":{\"visible\":\"1\",\"maintain\":\"0\",\"compatible\":\"1\",\"archsupport\":\"1\"},\"size\":82219406,\"threshold\":0,\"immediate\":1,\"point\":0,\"engineCate\":8,\"launchers\":[\"http://img.gamestudio.example/c4a44b6ccb660d74abed70e7cb5bcbe1\"],\"challenge\":1,\"horizontal\":1,\"newGame\":1,\"players\":893074,\"md5\":\"36603564a21b697f2bea3ddeb10b6f4e\",\"bgImg\":\"http://img.gamestudio.example/2f508e080b91108a5123be59387ce87d\",\"grades\":[{\"count\":0,\"grade\":1},{\"count\":1,\"grade\":2},{\"count\":1,\"grade\":3},{\"count\":0,\"grade\":4},{\"count\":30,\"grade\":5}],\"lowest\":0,\"step\":0,\"brief\":\"#1 Strategy Card Game\",\"inspireVideo\":0}");
        String data = PrefsManager.getSingleGameData(builtInInfo.gameKey);
        GameInfo gameInfo = null;
        // Use the cached data while it is fresh; otherwise request a refresh and fall back to whatever is cached.
        if (!TextUtils.isEmpty(data) && System.currentTimeMillis() - PrefsManager.getGameRequestLastTime() <= 1000 * 60 * 60 * 24 && builtInInfo.net != 1) {
            gameInfo = GameInfo.fromJsonString(data);
        } else {
            if (!TextUtils.isEmpty(data)) {
                gameInfo = GameInfo.fromJsonString(data);
            }
            // Asks the service to refresh the cached data for this key and engine version. This
            // launch keeps using whatever was read above.
            MyService.getSingleGameDataAction(this, builtInInfo.gameKey, builtInInfo.engineVersionName);
        }

        // The built-in descriptor wins when nothing is cached or the cached version is older.
        if (gameInfo == null || gameInfo.version < builtInInfo.version) {
            gameInfo = builtInInfo;
        }

        // Must run first so that startTimeMillis is set before any callback computes elapsed time
        // from it.
        reportStartApp(gameInfo.gameKey);

        FileConstants.init(App.getInstance());
        RtLoaderConfig.init(App.getInstance());
        // Fetches the boot index for the chosen engine version and package into the games
        // directory. The outcome reaches the launch gate only through BootCallback.
        ResourceLoader.fetch("gameboot/gplay_index.json", gameInfo.engineVersionName, StoragePaths.gamesDir, gameInfo.pkg, "32400", getResources(), new BootCallback(this, gameInfo));
        User user = AccountManager.getUserAndRefresh();
        // Only a user who is neither logged in nor a guest triggers a guest login. Any existing
        // session counts as logged in at once.
        if (!user.isLoggedIn() && !user.isGuest()) {
            AccountManager.startGuestLogin(new LoginCallback(this, gameInfo));
            PrefsManager.setGameBoxFirstStartUp(false);
        } else {
            loggedIn = true;
            // This launches here only if resourcesReady was already set by a resource callback
            // that ran before this line. Otherwise BootCallback launches later.
            if (resourcesReady && loggedIn && launched.compareAndSet(false, true)) {
                launchGame(this, gameInfo);
                finish();
            }
        }

    }

    /**
     * Static, so the callbacks can launch with the activity as the Context. It logs a launch event
     * and starts the single-game runner with the descriptor as JSON plus fixed product, vendor and
     * channel extras.
     */
    public static void launchGame(Context context, GameInfo gameInfo) {

        HashMap params = new HashMap();
        params.put("G", gameInfo.gameKey);
        params.put("S", "-1");
        EventLogger.logEventWithParams(context, params);
        Intent intent = new Intent(context, GameRunnerActivityForSingle.class);
        intent.putExtra("game_details_json", gameInfo.toJsonString());
        intent.putExtra("product_id", "600014");
        intent.putExtra("vendor_id", "00");
        intent.putExtra("channel_id", "32400");
        intent.putExtra("user_id", ChannelManager.getInstance().getUserId(context));
        List<?> data = PrefsManager.getGameScreenShots(gameInfo.gameKey);
        // Requests an automatic screenshot only when no screenshots are stored for this game,
        // whether the list is null or empty.
        intent.putExtra("com.norbelor.gamebox.extra.NEED_AUTO_SCREEN_SHOT", data == null || data.isEmpty());
        intent.putExtra("key_is_single_for_rt", true);
        DeviceUtils.startActivitySafely(context, intent);
        // Runs after the start request, whether or not startActivitySafely managed to start the
        // runner.
        PrefsManager.removeGcmNoticeForGame(gameInfo.gameKey);
    }

    private void reportStartApp(String key) {
        startTimeMillis = System.currentTimeMillis();
        ExecutorUtils.execute(new StartAppReporter(this, key));
    }

    /**
     * Call sites pass type 1 from the login callbacks and 2 from the resource callbacks, with
     * result 1 on failure paths and 2 on success paths.
     */
    final void reportStartGame(final int type, final int result, String gameKey, final String extInfo) {
        ExecutorUtils.execute(new StartGameReporter(this, gameKey, type, result, extInfo));
    }
}
