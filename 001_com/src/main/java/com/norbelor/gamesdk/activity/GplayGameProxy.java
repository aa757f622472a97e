/*
 * Receives the game service's lifecycle callbacks after startGame and turns them into stage
 * timing, download speed stats, UI updates and exit handling on the shared activity. currentStage
 * moves from 4, set when runtime preparation succeeds, to 6, then to 7 through 14 as runtime steps
 * complete, and to -1 once the game starts. Each stageNTime first holds a start timestamp, and
 * some are later replaced by a duration. While exitPending is set, the stage bookkeeping is
 * skipped. Failures show an error and may schedule a relaunch that uses the activity's retry
 * counter, which the other failure paths share.
 */
package com.norbelor.gamesdk.activity;

import static com.norbelor.gamesdk.activity.GameRunnerBaseActivity.TAG;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.common.DebugLog;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.gamesdk.util.GameUtils;
import com.norbelor.lib.http.NetworkUtil;
import com.dormetix.sdk.api.HolaSdk;
import com.norbelor.gamesdk.listener.GameRunnerListener;
import com.selrevia.gplay.IGplayServiceProxy;

import org.json.JSONObject;

class GplayGameProxy implements IGplayServiceProxy {

    final GameRunnerBaseActivity activity;

    GplayGameProxy(GameRunnerBaseActivity _activity) {
        activity = _activity;
    }

    /**
     * Marks the download start. The stage 5 and 6 timestamps are set to now. If stage 4 was
     * current, its start stamp becomes a duration: started at 1000 and now 4000 gives stage4Time
     * 3000, which is also added to the record's stageTime4.
     */
    @Override
    public void onDownloadGameStart() {
        DebugLog.d(TAG, "gplay gameproxy onDownloadGameStart() call...");
        if (!activity.exitPending) {
            activity.stage5Time = System.currentTimeMillis();
            activity.stage6Time = activity.stage5Time;
            if (activity.currentStage == 4) {
                activity.stage4Time = (activity.stage6Time - activity.stage4Time);
                if (activity.statsRecord != null)
                    activity.statsRecord.stageTime4 += activity.stage4Time;
            }
            if (activity.statsRecord != null) {
                activity.statsRecord.computeTotal();
                // endState is the stage being left plus 100, for example 104. The record is saved
                // before currentStage moves to 6.
                activity.statsRecord.endState = activity.currentStage + 100;
                GameDataStore.saveGameRecord(activity.statsRecord);
            }
            activity.currentStage = 6;
        }

        // Set even while an exit is pending; onDownloadGameProgress uses it to skip a first report
        // of 100.
        activity.downloadJustStarted = true;
    }

    @Override
    public View onBeforeSetContentView(View gameView) {
        DebugLog.d(TAG, "gplay gameproxy onBeforeSetContentView() call, gameView is null: " + (gameView == null));
        return gameView;
    }

    /**
     * Reads the RUNTIME_STATE_COMPLETED value. A missing key yields an empty string that matches
     * no case, and malformed JSON is caught below. Each matching case stamps its stage's start
     * time, folds in paused time with accumulatePauseTime and sets currentStage, unless an exit is
     * pending.
     */
    @Override
    public void onMessage(String json) {
        Log.i(TAG, "gplay gameproxy onMessage() call, msg: " + json);
        try {
            JSONObject payload = new JSONObject(json);
            String runtimeState = payload.optString("RUNTIME_STATE_COMPLETED");
            // Case labels must equal the runtime's strings character for character, spelling
            // included.
            switch (runtimeState) {
                case "LOADING_FETACH_GAME_CONFIG":
                    if (activity.exitPending) break;
                    long t = System.currentTimeMillis();
                    activity.stage7Time = t;
                    activity.accumulatePauseTime(t);
                    activity.currentStage = 7;
                    break;
                case "LOADING_FETCH_GAME_RESOURCES_CONFIG":
                    if (activity.exitPending) break;
                    long t8 = System.currentTimeMillis();
                    activity.stage8Time = t8;
                    activity.accumulatePauseTime(t8);
                    activity.currentStage = 8;
                    break;
                case "LOADING_FETCH_GAME_PATCH":
                    if (activity.exitPending) break;
                    long t9 = System.currentTimeMillis();
                    activity.stage9Time = t9;
                    activity.accumulatePauseTime(t9);
                    activity.currentStage = 9;
                    break;
                case "LOADING_COMPOUND_GAME_SO":
                    if (activity.exitPending) break;
                    long t10 = System.currentTimeMillis();
                    activity.stage10Time = t10;
                    activity.accumulatePauseTime(t10);
                    activity.currentStage = 10;
                    break;
                case "LOADING_FETCH_GAME_EXTEND":
                    if (activity.exitPending) break;
                    long t11 = System.currentTimeMillis();
                    activity.stage11Time = t11;
                    activity.accumulatePauseTime(t11);
                    activity.currentStage = 11;
                    break;
                case "LOADING_DELETE_NO_REF_GROUPS":
                    if (activity.exitPending) break;
                    long t12 = System.currentTimeMillis();
                    activity.stage12Time = t12;
                    activity.accumulatePauseTime(t12);
                    activity.currentStage = 12;
                    break;
                case "LOADING_FETCH_BOOT_GROUP":
                    if (activity.exitPending) break;
                    long t13 = System.currentTimeMillis();
                    activity.stage13Time = t13;
                    activity.accumulatePauseTime(t13);
                    activity.currentStage = 13;
                    break;
                case "LOADING_UNZIP_BOOT_GROUP":
                    if (activity.exitPending) break;
                    long t14 = System.currentTimeMillis();
                    activity.stage14Time = t14;
                    activity.accumulatePauseTime(t14);
                    activity.currentStage = 14;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameExit() {
        Log.i(TAG, "gplay gameproxy onGameExit() call...");

        // When already exiting, this only marks the request and finishes unless finishing is
        // delayed or the activity is destroyed; the interstitial branch below is skipped.
        if (activity.exiting) {
            activity.exitRequested = true;
            if (!activity.exitDelayed && !activity.destroyed) {
                activity.finishGame();
            }
            return;
        }

        activity.exitRequested = true;

        // A loaded interstitial is shown with adListener attached, and finishGame is not called in
        // that branch. Otherwise the game finishes directly unless delayed or destroyed.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.setListener(activity.adListener);
            activity.interstitialAd.show();
        } else if (!activity.exitDelayed && !activity.destroyed) {
            activity.finishGame();
        }
    }

    @Override
    public void onGameStart() {
        activity.requestDownTask();
        activity.runtimeController.hideLoading();
        long currentTime = System.currentTimeMillis();
        // The load time since timeMark is only logged.
        long loadTime = currentTime - activity.timeMark;
        Log.i(TAG, "load time:" + loadTime);

        DebugLog.d(TAG, "gplay gameproxy onGameStart() call.....");
        RuntimeEngineManager.shareGplaySoLib2(activity.engineName + "/" + activity.engineVersionName + "/");

        // Once the game starts, both the in-memory and the stored in-progress records are cleared.
        activity.statsRecord = null;
        GameDataStore.clearGameRecord();
        long t = System.currentTimeMillis();
        if (!activity.exitPending) {
            if (activity.lastStage != 0) {
                activity.removeShortcutIfNeeded();
            }
            activity.accumulatePauseTime(t);
            // A nonzero stage5Time means onDownloadGameStart ran, so the download stage is closed:
            // started at 4000 and now 9000 gives 5000. Otherwise the prepared stage 4 is closed
            // the same way.
            if (activity.stage5Time != 0) {
                activity.stage5Time = (t - activity.stage5Time);
            } else {
                activity.stage4Time = (t - activity.stage4Time);
            }
            activity.currentStage = -1;
            // The total passed is the time since startTime. At this point stage 6 to 14 still hold
            // the timestamps stamped earlier, while stage 4 or 5 holds a duration.
            Analytics.reportGameStats(activity.gameConfig.gameKey, 0, activity.lastStage,
                    activity.sessionStart, activity.stage1Time, activity.stage2Time, activity.stage3Time,
                    activity.stage4Time, activity.stage5Time, activity.stage6Time, activity.stage7Time,
                    activity.stage8Time, activity.stage9Time, activity.stage10Time, activity.stage11Time,
                    activity.stage12Time, activity.stage13Time, activity.stage14Time,
                    t - activity.startTime, activity.extraTimeA, activity.extraTimeB,
                    activity.extraTimeC, activity.extraTimeD, activity.extraTimeE, activity.extraTimeF);
        }

        Log.i(TAG, "gplay gameproxy onGameStart() call...");
        activity.gameStartTime = t;

        activity.releaseEngine();

        Log.i(TAG, "onEvent_immediate data1:2,0,GIX  end");
        // The activity must implement GameRunnerListener or this cast throws. The new tracker is
        // what HolaSdk is initialised with, and it is the tracker GameJsBridge later uses for
        // share and ad calls.
        activity.sdkTracker = activity.createTracker((GameRunnerListener) activity);
        HolaSdk.init(activity.getGameActivity(), activity.sdkTracker, activity.gameConfig.gameKey);

        // Silent download runs on Wi-Fi or on network class 3 or 4, and is stopped on any other
        // connection.
        if (NetworkUtil
                .isWifiConnected(activity.getApplicationContext())
                || NetworkUtil.getNetworkClass(activity.getApplicationContext()) == 3
                || NetworkUtil.getNetworkClass(activity.getApplicationContext()) == 4) {
            activity.gplayService.startSilentDownload();
        } else {
            activity.gplayService.stopSilentDownload();
        }

        activity.gplayService.invokeMethodAsync("PRELOAD_SCENES_SET_CALLBACK", null, activity.shotCallback);
    }

    @Override
    public void onSetContentView(View gameView) {
        DebugLog.d(TAG, "gplay gameproxy onSetContentView() call...");
        // A null view is ignored and nothing is attached.
        if (gameView != null)
            activity.runtimeController.attachGameView(gameView);
    }

    @Override
    public void onDownloadGameSuccess() {
        Log.i(TAG, "gplay gameproxy onDownloadGameSuccess() call...");
        // Step 1 is reported only if progress was seen since the runtime was last prepared,
        // because PrepareRuntimeListener resets hasDownloadProgress there; bootComplete is set
        // either way.
        if (activity.hasDownloadProgress)
            Analytics.reportStep(activity.gameConfig.gameKey, 1);
        activity.bootComplete = true;
    }

    @Override
    public void onDownloadGameProgress(int current, int transSpeed) {
        DebugLog.d(TAG, "gplay gameproxy onDownloadGameProgress() call..." + current + "," + transSpeed);
        // Right after the download starts, a report of 100 is skipped. Any other value updates the
        // bar, and the line at the end clears downloadJustStarted.
        if (!activity.downloadJustStarted || current != 100) {
            activity.hasDownloadProgress = true;
            activity.runtimeController.setDownloadProgress(current);
            // Only speeds above 100 count. extraTimeD keeps the minimum, with 0 meaning none yet,
            // extraTimeE keeps the maximum and extraTimeF the truncated mean. Speeds 200 then 450
            // give 200, 450 and 650 / 2 = 325.
            if (transSpeed > 100) {
                if ((transSpeed < activity.extraTimeD) || (activity.extraTimeD == 0L))
                    activity.extraTimeD = transSpeed;
                if (transSpeed > activity.extraTimeE)
                    activity.extraTimeE = transSpeed;
                activity.bridgeTime += transSpeed;
                activity.bridgeStep += 1L;
                activity.extraTimeF = (activity.bridgeTime / activity.bridgeStep);
                // In the record, the minimum goes to gameDownSpeedLow, the maximum to
                // gameDownSpeedMid and the mean to gameDownSpeedHigh.
                if (activity.statsRecord != null) {
                    activity.statsRecord.gameDownSpeedLow = activity.extraTimeD;
                    activity.statsRecord.gameDownSpeedMid = activity.extraTimeE;
                    activity.statsRecord.gameDownSpeedHigh = activity.extraTimeF;
                }
            }
        }
        if (activity.downloadJustStarted && current != 100) activity.downloadJustStarted = false;
    }

    @Override
    public void onDownloadGameFailure(String msg) {
        Log.i(TAG, "gplay gameproxy onDownloadGameFailure() call..." + msg);
        String detail = msg;
        // Out-of-space failures get the current stage, device model and storage details appended
        // to the reported text. The screen still shows the original message.
        if (msg.contains("no_space")) {
            detail = msg + ",end:" + activity.currentStage + ",model:" + GameUtils.getDeviceModel() + ","
                    + GameUtils.getSdCardInfo() + "," + GameUtils.getSystemStorageInfo();
        }
        Analytics.reportGameFail(activity.gameConfig.gameKey, detail);
        Analytics.reportStep(activity.gameConfig.gameKey, 2);
        Analytics.reportValue(activity.gameConfig.gameKey, 4);
        activity.runOnUiThread(new ProxyErrorRunnable(this, msg));
        activity.reportStageAbort();

        // A retry happens only while paused on Wi-Fi and draws on the activity's shared resetFlag
        // count. The handler uses the looper of the thread this callback runs on.
        if (activity.paused && NetworkUtil.isWifiConnected(activity.getApplicationContext()))
            if (activity.resetFlag++ < 5)
                new Handler(Looper.myLooper()).postDelayed(new ProxyRetryRunnable(this), 5000);
    }
}
