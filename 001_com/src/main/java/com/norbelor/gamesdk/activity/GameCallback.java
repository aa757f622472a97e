/*
 * Handles two callbacks from the gplay service for the game activity. CAPTURE_SCREEN reports a
 * finished screenshot: it either shows a screenshot dialog or treats the shot as automatic,
 * broadcasts the file inside the app's own package, and confirms exit when an ad is showing.
 * PRELOAD_SCENES_SET_CALLBACK reports scene preloading by result code. It updates sceneLoaded, the
 * foreground timing and analytics, and hands the UI work to the activity's handler as numbered
 * messages. Every path returns null.
 */
package com.norbelor.gamesdk.activity;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.account.User;
import com.norbelor.gamesdk.stats.Analytics;
import com.dormetix.floating.ScreenShootDialog;
import com.selrevia.gplay.callback.ICallback;

import java.text.DecimalFormat;
import java.util.Map;

class GameCallback implements ICallback{
	final GameRunnerBaseActivity activity;
	GameCallback(GameRunnerBaseActivity destination){
		activity=destination;
	}

	@Override
    public Object onCallback(String method, Map args) {
        if ("CAPTURE_SCREEN".equals(method)) {
            Integer code = (Integer) args.get("result_code");
            String msg = (String) args.get("result_msg");
            String file = (String) args.get("file_name");
            Log.i(GameRunnerBaseActivity.TAG, "Screen ICallback resultCode " + code + "  , result_msg : " + msg + "  ,  file_name " + file);
            String action = null;
            // With an ad showing, the shot counts as automatic: no dialog, a different broadcast
            // action, and exit is confirmed after the broadcast.
            if (activity.adShown) {
                action = "com.norbelor.games.intent.action.GAME_AUTO_SCREEN_SHOT";
            } else {
                User user = AccountManager.getUserAndRefresh();
                // The dialog gets the user's id and token, refreshed through the account manager,
                // along with the game key and file name.
                new ScreenShootDialog(activity.getGameActivity(), user.id, user.token, activity.gameConfig.gameKey, null, null, file).show();
                action = "com.norbelor.games.intent.action.GAME_SCREEN_SHOT";
            }
            Intent intent = new Intent(action);
            // Setting the package keeps the broadcast inside this app.
            intent.setPackage(activity.getPackageName());
            intent.putExtra("key_play_game_key", activity.gameConfig.gameKey);
            intent.putExtra("key_game_screen_shot", file);
            activity.sendBroadcast(intent);
            if (activity.adShown) {
            	activity.onConfirmExit();
            }
        } else if ("PRELOAD_SCENES_SET_CALLBACK".equals(method)) {
            Integer resultCode = (Integer) args.get("result_code");
            Integer errorCode = (Integer) args.get("error_code");
            String sceneName = (String) args.get("scene_name");
            // percent, stage and download_speed are unboxed directly, so args must hold all three
            // for this branch.
            float percent = ((Float) args.get("percent")).floatValue();
            int stage = ((Integer) args.get("stage")).intValue();
            float speed = ((Float) args.get("download_speed")).floatValue();
            Log.i(GameRunnerBaseActivity.TAG, "Gplay.ICallback code " + resultCode + "  , errorcode : " + errorCode + "  ,  percent " + percent + "  , speed " + speed + " sceneName " + sceneName + "  , stage : " + stage);

            // A missing result code only logs; no state changes.
            if (resultCode == null) {
                Log.w(GameRunnerBaseActivity.TAG, "METHOD_PRELOAD_SCENES_SET_CALLBACK resultCode null.....");
            } else {
                // Code 1: the scene is cleared, the package is installed and the update service
                // resumed, the handler gets message 2, and the foreground time is reported with
                // error 0. Only then is the service told that preloading finished.
                if (resultCode.intValue() == 1) {
                    activity.sceneName = null;
                    // A RemoteException from either update-service call is printed, and the rest
                    // of this branch still runs.
                    try {
                        activity.updateService.installPackage(activity.gameConfig.pkg);
                        activity.updateService.resume();
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                    activity.sceneLoaded = false;
                    activity.handler.sendEmptyMessage(2);
                    // Example: foregroundTime 10000 and now 13500 give a dTime of 3500 ms.
                    long dTime = System.currentTimeMillis() - activity.foregroundTime;
                    activity.foregroundState = -1;
                    Analytics.reportEvent(activity.gameConfig.gameKey, 0, dTime);

                    activity.gplayService.invokeMethodSync("PRELOAD_SCENES_ONFINISH", null);
                } else if (resultCode.intValue() == 2) {
                    // Only the first progress report while sceneLoaded is false reports a quit,
                    // stamps foregroundTime and sets foregroundState to 1, because sceneLoaded
                    // becomes true below.
                    if (activity.sceneLoaded == false) {
                        Analytics.reportQuit(activity.gameConfig.gameKey);
                        activity.foregroundTime = System.currentTimeMillis();
                        activity.foregroundState = 1;
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // For 42.5 percent of scene forest, arg1 is 42 and obj is "42.50% of forest";
                    // arg2 is 1 when an earlier report already set sceneLoaded.
                    msg.arg1 = (int) percent;
                    msg.obj = new DecimalFormat("00.00").format(percent) + "% of " + sceneName;
                    msg.arg2 = activity.sceneLoaded ? 1 : 0;
                    activity.handler.sendMessage(msg);
                    activity.sceneLoaded = true;
                } else if (resultCode.intValue() == 3) {
                    Message msg;
                    // Code 3 clears sceneLoaded and, with an error code, reports it and sends one
                    // message: 1 gives 4, 2 gives 6, 3 gives 5, and -1 or any other code gives 7,
                    // each naming the scene.
                    activity.sceneLoaded = false;
                    if (errorCode == null) {
                        Log.w(GameRunnerBaseActivity.TAG, "METHOD_PRELOAD_SCENES_SET_CALLBACK DOWN_RESULT_CODE_FAIL errorCode null.....");
                    } else {
                    	Analytics.reportCode(activity.gameConfig.gameKey, errorCode.intValue());
                        switch (errorCode.intValue()) {
                            case -1:
                                msg = Message.obtain();
                                msg.what = 7;
                                msg.obj = "There is an unkown exception when downing '" + sceneName + "'.\nMust to exit the app!";
                                activity.handler.sendMessage(msg);
                                return null;
                            case 1:
                                msg = Message.obtain();
                                msg.what = 4;
                                msg.obj = "The net is not available when downing '" + sceneName + "'.\nMaybe right to retry it after network is connected!";
                                activity.handler.sendMessage(msg);
                                return null;
                            case 2:
                                msg = Message.obtain();
                                msg.what = 6;
                                msg.obj = "There is no enough space for downing scene '" + sceneName + "'.\nPlease to delete some unused data!";
                                activity.handler.sendMessage(msg);
                                return null;
                            case 3:
                                msg = Message.obtain();
                                msg.what = 5;
                                msg.obj = "The downed file is wroing when downing '" + sceneName + "'.\nPlease to down it again!";
                                activity.handler.sendMessage(msg);
                                return null;
                            default:
                                msg = Message.obtain();
                                msg.what = 7;
                                msg.obj = "There is an unkown exception when downing '" + sceneName + "'.\nMust to exit the app!";
                                activity.handler.sendMessage(msg);
                                return null;
                        }
                    }
                }
            }
        }
        return null;
    }

}
