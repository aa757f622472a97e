/* Stand-in for the game runtime SDK's (Gplay) host proxy: the runtime reports a game's download and start through it. */
package com.selrevia.gplay;

import android.view.View;

public interface IGplayServiceProxy {
    void onDownloadGameStart();

    void onDownloadGameProgress(int percent, int speed);

    void onDownloadGameSuccess();

    void onDownloadGameFailure(String msg);

    View onBeforeSetContentView(View gameView);

    void onSetContentView(View gameView);

    void onGameStart();

    void onMessage(String json);

    void onGameExit();
}
