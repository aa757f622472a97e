/*
 * Handles calls from the game's script runtime. Dialogs and the edit box go to the runtime
 * controller, exit goes through showAdThenExit, and share and ad requests go to sdkTracker.
 * Resource errors are reported, and totals and timing are stored on the activity. The async SDK
 * call, frame rate and keep time callbacks have empty bodies.
 */
package com.norbelor.gamesdk.activity;

import static com.norbelor.gamesdk.activity.GameRunnerBaseActivity.TAG;

import android.text.TextUtils;
import android.util.Log;

import com.norbelor.common.DebugLog;
import com.norbelor.download2.RtInterface;
import com.norbelor.download2.RtMarker;
import com.norbelor.common.DebugLog;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.util.GameUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GameJsBridge implements RtInterface {

    final GameRunnerBaseActivity activity;

    GameJsBridge(GameRunnerBaseActivity activity) {
        this.activity = activity;
    }

    // 和js通信相关的回调接口
    @Override
    public void callSdkFuncAsync(String callPath, String params, Object disp, RtMarker marker) {
    }

    @Override
    public String callSdkFunc(String callPath, String params) {
        // Only logs, so synchronous SDK calls from the script always get null back.
        DebugLog.i("callSDKFunc:" + callPath + " ,json: " + params);
        return null;
    }

    @Override
    public void dialogAlert(String msg) {
        // The three dialog kinds are passed straight to the runtime controller with only the
        // message text.
        activity.runtimeController.dialogAlert(msg);
    }

    @Override
    public void dialogConfirm(final String msg) {
        activity.runtimeController.dialogConfirm(msg);
    }

    @Override
    public void dialogPrompt(final String msg) {
        activity.runtimeController.dialogPrompt(msg);
    }

    @Override
    public void hideEditView() {
        activity.runtimeController.hideEditView();
    }

    @Override
    public void notifyGameAvgFps(int avgFps) {
    }

    @Override
    public void notifyGameExit() {
        Log.i(TAG, "notifyGameExit...");
        // Exit is delegated entirely to showAdThenExit, and nothing else happens here.
        activity.showAdThenExit();
    }

    @Override
    public void notifyGameKeepTime(long keepTime) {
    }

    @Override
    public void notifyGameOver(int totalDownload, int totalUpdate, int totalEngine, int totalPatch) {
        // The four totals are stored on the activity as runtime versions, in the order they
        // arrive.
        activity.setRuntimeVersions(totalDownload, totalUpdate, totalEngine, totalPatch);
    }

    @Override
    public void notifyGameResError(int type, String resName) {
        try {
            // The error details go into a JSON object whose text becomes the message of a new
            // Exception. The reported stack trace string therefore carries them along with the
            // call path that reached this method.
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("message", resName);
            json.put("gamekey", activity.gameConfig.gameKey);
            json.put("gamename", activity.gameConfig.gameName);
            Exception ex = new Exception(json.toString());
            Analytics.reportError(activity, GameUtils.getStackTrace(ex));
        } catch (JSONException e) {
            // If the JSON cannot be built, the failure is only printed and no error is reported.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyGameStartFirstDraw() {
        Log.i(TAG, "notifyGameStartFirstDraw");
        // The first drawn frame is taken as the game start time. releaseEngine is also called from
        // GplayGameProxy.onGameStart, so both paths reach it.
        activity.gameStartTime = System.currentTimeMillis();
        activity.releaseEngine();
        activity.runtimeController.onFirstDraw();
    }

    @Override
    public void notifySystemShare(String title, String text, String imgUrl, String targetUrl,
                                  String imgText, String descText) {
        // Arguments are reordered for the tracker: descText moves ahead of title, text, imgUrl,
        // targetUrl and imgText.
        activity.sdkTracker.share(activity.getGameActivity(), descText, title, text, imgUrl, targetUrl, imgText);
    }

    @Override
    public String notifyAdSdk(String jsstr) {
        DebugLog.i("notifyAdSdk jsstr:" + jsstr);
        String result = null;
        try {
            // Any exception from the tracker is swallowed, so the script always gets a reply.
            result = activity.sdkTracker.notifyAdSdk(activity.getGameActivity(), jsstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null or empty results become "{}" so the caller can always parse a JSON object.
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }
        DebugLog.i("notifyAdSdk result:" + result);
        return result;
    }

    @Override
    public void showEditViewAt(String id, String value, String placeholder, boolean password,
                               int maxLength, float fontSize, float x, float y, float width, float height,
                               int keyboardType) {
        // All edit box geometry and input options are passed through unchanged.
        activity.runtimeController.showEditViewAt(id, value, placeholder, password, maxLength, fontSize,
                x, y, width, height, keyboardType);
    }
}
