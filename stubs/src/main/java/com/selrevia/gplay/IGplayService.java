/* Stand-in for the game runtime SDK's (Gplay) service handed out by Gplay.prepareRuntime. */
package com.selrevia.gplay;

import android.app.Activity;
import android.content.Intent;

import com.selrevia.gplay.callback.ICallback;

import org.json.JSONObject;

import java.util.Map;

public interface IGplayService {
    void startGame(Activity activity, JSONObject gameInfo, IGplayServiceProxy proxy);

    void cancelStartGame();

    void retryStartGame(String gameKey);

    void closeGame();

    void startSilentDownload();

    void stopSilentDownload();

    Object invokeMethodSync(String method, Map args);

    void invokeMethodAsync(String method, Map args, ICallback callback);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
