/*
 * Part of the game runtime SDK (Gplay) stand-in: the service Gplay.prepareRuntime hands out. It
 * "runs" a game by reporting its download and load stages to the host's proxy, shows a plain view
 * with the game's name (Back on it asks the host to leave, through the channel bridge's "exit" call,
 * as a game does), answers the method calls the host makes (preload, stop preload, resource
 * and scene callbacks, screen capture) through their callbacks, and forwards lifecycle calls to the
 * host's channel bridge and plugin.
 */
package com.selrevia.gplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selrevia.gplay.callback.ICallback;
import com.selrevia.gplay.thirdsdk.IChannelSDKServicePlugin;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

final class GplayGameService implements IGplayService {
    static final String[] LOAD_STATES = {"LOADING_FETACH_GAME_CONFIG", "LOADING_FETCH_GAME_RESOURCES_CONFIG",
            "LOADING_FETCH_GAME_PATCH", "LOADING_COMPOUND_GAME_SO", "LOADING_FETCH_GAME_EXTEND",
            "LOADING_DELETE_NO_REF_GROUPS", "LOADING_FETCH_BOOT_GROUP", "LOADING_UNZIP_BOOT_GROUP"};

    final Context context;
    final String channel;
    final String cacheDir;
    final IChannelSDKServicePlugin plugin;
    final Handler handler = new Handler(Looper.getMainLooper());

    Activity activity;
    JSONObject gameInfo;
    IGplayServiceProxy proxy;
    View gameView;
    boolean cancelled;
    boolean silentDownload;
    ICallback sceneCallback;
    ICallback resCallback;

    GplayGameService(Context context, String channel, String cacheDir, IChannelSDKServicePlugin plugin) {
        this.context = context;
        this.channel = channel;
        this.cacheDir = cacheDir;
        this.plugin = plugin;
    }

    @Override
    public void startGame(Activity activity, JSONObject gameInfo, IGplayServiceProxy proxy) {
        this.activity = activity;
        this.gameInfo = gameInfo;
        this.proxy = proxy;
        cancelled = false;
        if (plugin != null) plugin.init(activity, gameInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                runGame();
            }
        });
    }

    void runGame() {
        if (cancelled || proxy == null) return;
        if (gameInfo == null || gameInfo.optString("package_name").length() == 0) {
            proxy.onDownloadGameFailure("game info has no package_name");
            return;
        }
        proxy.onDownloadGameStart();
        proxy.onDownloadGameProgress(100, 0);
        proxy.onDownloadGameSuccess();
        for (String state : LOAD_STATES) {
            if (cancelled) return;
            proxy.onMessage("{\"RUNTIME_STATE_COMPLETED\":\"" + state + "\"}");
        }
        TextView view = new TextView(activity);
        view.setText(gameInfo.optString("game_name", gameInfo.optString("package_name")));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 80, 40));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() == KeyEvent.ACTION_UP && Gplay.channelBridge != null) {
                    Gplay.channelBridge.invokeMethodSync("exit", "{}");
                }
                return true;
            }
        });
        gameView = proxy.onBeforeSetContentView(view);
        proxy.onSetContentView(gameView);
        gameView.requestFocus();
        proxy.onGameStart();
        if (resCallback != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("RESOURCE_COMPLETE", true);
            resCallback.onCallback("SET_RES_COMPLETE_CALLBACK", result);
        }
    }

    @Override
    public void cancelStartGame() {
        cancelled = true;
    }

    @Override
    public void retryStartGame(String gameKey) {
        if (activity != null) startGame(activity, gameInfo, proxy);
    }

    @Override
    public void closeGame() {
        cancelled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (proxy != null) proxy.onGameExit();
            }
        });
    }

    @Override
    public void startSilentDownload() {
        silentDownload = true;
    }

    @Override
    public void stopSilentDownload() {
        silentDownload = false;
    }

    @Override
    public Object invokeMethodSync(String method, Map args) {
        if ("PRELOAD_SCENES_ONFINISH".equals(method)) sceneCallback = null;
        return null;
    }

    @Override
    public void invokeMethodAsync(final String method, final Map args, final ICallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result = new HashMap<String, Object>();
                if ("PRELOAD_GAME".equals(method)) {
                    Object info = args == null ? null : args.get("GAME_INFO");
                    if (info == null) {
                        result.put("STATUS", 3);
                        result.put("ERROR_MSG", "no GAME_INFO");
                    } else {
                        result.put("STATUS", 2);
                    }
                } else if ("STOP_PRELOAD_GAME".equals(method)) {
                    result.put("RESULT", 1);
                } else if ("SET_RES_COMPLETE_CALLBACK".equals(method)) {
                    resCallback = callback;
                    if (gameView == null) return;
                    result.put("RESOURCE_COMPLETE", true);
                } else if ("PRELOAD_SCENES_SET_CALLBACK".equals(method)) {
                    sceneCallback = callback;
                    return;
                } else if ("CAPTURE_SCREEN".equals(method)) {
                    String file = args == null ? null : (String) args.get("FILE_NAME");
                    boolean ok = capture(file, args == null || args.get("QUALITY") == null ? 80 : (Integer) args.get("QUALITY"));
                    result.put("result_code", ok ? 1 : 2);
                    result.put("result_msg", ok ? "ok" : "no game view");
                    result.put("file_name", file);
                } else {
                    return;
                }
                if (callback != null) callback.onCallback(method, result);
            }
        });
    }

    boolean capture(String file, int quality) {
        if (gameView == null || file == null || gameView.getWidth() == 0 || gameView.getHeight() == 0) return false;
        try {
            Bitmap bitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
            gameView.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        if (Gplay.channelBridge != null) Gplay.channelBridge.onPause();
        if (plugin != null) plugin.onActivityPause();
    }

    @Override
    public void onResume() {
        if (Gplay.channelBridge != null) Gplay.channelBridge.onResume();
        if (plugin != null) plugin.onActivityResume();
    }

    @Override
    public void onStop() {
        if (Gplay.channelBridge != null) Gplay.channelBridge.onStop();
        if (plugin != null) plugin.onActivityStop();
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        if (Gplay.channelBridge != null) Gplay.channelBridge.onDestroy();
        if (plugin != null) plugin.onActivityDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Gplay.channelBridge != null) Gplay.channelBridge.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) plugin.onActivityResultWrapper(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (Gplay.channelBridge != null) Gplay.channelBridge.onNewIntent(intent);
        if (plugin != null) plugin.onActivityNewIntent(intent);
    }
}
