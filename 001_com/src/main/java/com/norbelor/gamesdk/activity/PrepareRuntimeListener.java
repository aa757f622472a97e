/*
 * Follows runtime preparation for the activity. Failure shows an error, reports it and may
 * schedule a retry. Success stores the service, closes stage 3 timing and starts the game with the
 * activity's proxy. Cancel, progress and start only log.
 */
package com.norbelor.gamesdk.activity;

import static com.norbelor.gamesdk.activity.GameRunnerBaseActivity.TAG;

import android.os.Handler;
import android.os.Looper;

import com.norbelor.common.DebugLog;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.gamesdk.util.GameUtils;
import com.norbelor.lib.http.NetworkUtil;
import com.selrevia.gplay.IGplayService;
import com.selrevia.gplay.callback.OnPrepareRuntimeListener;

import org.json.JSONObject;

class PrepareRuntimeListener implements OnPrepareRuntimeListener {

    final GameRunnerBaseActivity activity;

    PrepareRuntimeListener(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepareRuntimeCancel() {
        DebugLog.d(TAG, "gplay onPrepareRuntimeCancel() call...");
    }

    @Override
    public void onPrepareRuntimeFailure(String msg) {
        DebugLog.d(TAG, "gplay onPrepareRuntimeFailure() call, msg: " + msg);
        // Pending action 2 marks a failed preparation, apart from the 3 that the download and game
        // error paths use.
        activity.pendingAction = 2;
        activity.runtimeController.showPrepareFailed();
        Analytics.reportFailure(activity.gameConfig.gameKey, msg);
        activity.reportStageAbort();

        // Uses the same paused and Wi-Fi check, and the same shared resetFlag count, as the
        // download failure paths.
        if (activity.paused && NetworkUtil.isWifiConnected(activity.getApplicationContext()))
            if (activity.resetFlag++ < 5)
                new Handler(Looper.myLooper()).postDelayed(new PrepareRetryRunnable(this), 5000);
    }

    @Override
    public void onPrepareRuntimeProgress(long current, long total) {
        DebugLog.d(TAG, "gplay onPrepareRuntimeProgress() call...");
    }

    @Override
    public void onPrepareRuntimeStart() {
        DebugLog.d(TAG, "gplay onPrepareRuntimeStart() call...");
    }

    @Override
    public void onPrepareRuntimeSuccess(IGplayService service) {
        DebugLog.d(TAG, "gplay onPrepareRuntimeSuccess() call...");
        // A null service leaves the runtime loading screen and all other state untouched.
        if (service == null)
            return;
        activity.runtimeController.hideRuntimeLoading();
        activity.gplayService = service;
        // Reset so that onDownloadGameSuccess reports step 1 only for progress seen after this
        // point.
        activity.hasDownloadProgress = false;
        if (!activity.exitPending) {
            // stage4Time gets a start stamp and stage3Time becomes a duration: from 2000 to 6500
            // gives 4500, which is also added to the record's stageTime3.
            activity.stage4Time = System.currentTimeMillis();
            activity.stage3Time = (activity.stage4Time - activity.stage3Time);
            if (activity.statsRecord != null) {
                activity.statsRecord.stageTime3 += activity.stage3Time;
                activity.statsRecord.endState = activity.currentStage + 100;
                activity.statsRecord.computeTotal();
                GameDataStore.saveGameRecord(activity.statsRecord);
            }
            activity.currentStage = 4;
        }

        JSONObject info = GameUtils.buildGameInfo(activity.gameConfig);
        activity.gameDataJson = info.toString();
        // The resource completion callback is registered before startGame, so it is in place
        // before the game runs.
        activity.gplayService.invokeMethodAsync("SET_RES_COMPLETE_CALLBACK", null, activity.gplayCallback);
        service.startGame(activity.getGameActivity(), info, activity.gplayServiceProxy);
    }
}
