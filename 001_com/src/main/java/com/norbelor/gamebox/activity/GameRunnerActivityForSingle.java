/*
 * Game runner activity for the single-game build: it builds a GameInfo from a JSON intent extra,
 * keeps it in gameData and hands it to a SingleChannelSdk tracker. The engine, download, version,
 * shortcut and ad hooks of the base activity do nothing or return false. createTracker passes
 * whatever gameData holds, so the tracker gets null unless parseConfig has run first.
 */
package com.norbelor.gamebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norbelor.gamesdk.SingleChannelSdk;
import com.norbelor.gamesdk.activity.GameRunnerBaseActivity;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.norbelor.gamesdk.listener.GameRunnerListener;

public class GameRunnerActivityForSingle extends GameRunnerBaseActivity {
    private GameInfo gameData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Activity getGameActivity() {
        return this;
    }

    /**
     * Parses the game JSON and sets engineCate to 1 when the raw text contains no "engineCate"
     * substring at all. For example, {"name":"a"} yields engineCate 1, while a JSON that names the
     * key keeps whatever value was parsed.
     */
    public static GameInfo downloadGameFile(String gameDetailsJson) {
        GameInfo game = GameInfo.fromJsonString(gameDetailsJson);
        if (!gameDetailsJson.contains("engineCate"))
            game.engineCate = 1L;
        return game;
    }

    @Override
    protected GameInfo parseConfig(Intent intent) {
        GameInfo info;
        String gameDetailsJson = intent.getStringExtra("game_details_json");
        // The details extra takes priority. Only when it is null or empty is the game data extra
        // read, and that path gets no engineCate default.
        if (!TextUtils.isEmpty(gameDetailsJson)) {
            info = downloadGameFile(gameDetailsJson);
        } else {
            gameDetailsJson = intent.getStringExtra("game_data_json");
            info = GameInfo.fromJsonString(gameDetailsJson);
        }
        gameData = info;
        return info;
    }

    @Override
    protected void releaseEngine() {

    }

    @Override
    protected boolean isEngineReady() {
        return false;
    }

    @Override
    protected void notifyBootResult(boolean bootAllowed, int typeCode, int errorCode) {

    }

    @Override
    protected void setDownloading(boolean isDownloading) {

    }

    @Override
    protected void setRuntimeVersions(int localVer, int onlineVerApi, int onlineVerOpt, int onlineVerNpk) {

    }

    @Override
    protected GameSdkImplBase createTracker(GameRunnerListener listener) {
        return new SingleChannelSdk(listener, gameData);
    }

    @Override
    protected void removeShortcut() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }
}
