package com.norbelor.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beatbanker.pokerwin.R;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.norbelor.gamesdk.config.GameInfo;
import com.norbelor.gamesdk.core.GameSdkImplBase;
import com.norbelor.gamesdk.listener.GameRunnerListener;

/**
 * Stands for the app shell's GameRunnerActivityForSingle (com.norbelor.gamebox.activity), which is
 * not in the build yet: the same overrides, with the runner's theme, and a tracker with
 * SingleChannelSdk's settings (600014/32400, rewards off, purchases go straight to payment).
 */
public class TestRunnerActivity extends GameRunnerBaseActivity {
    GameInfo game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.GameRunnerTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Activity getGameActivity() {
        return this;
    }

    @Override
    protected GameInfo parseConfig(Intent intent) {
        game = GameInfo.fromJsonString(intent.getStringExtra("game_details_json"));
        return game;
    }

    @Override
    protected GameSdkImplBase createTracker(GameRunnerListener listener) {
        return new GameSdkImplBase(listener, game) {
            @Override
            public String getChannelName() {
                return "600014";
            }

            @Override
            public String getVersionName() {
                return "32400";
            }

            @Override
            public boolean isCoreEnabled() {
                return true;
            }

            @Override
            public boolean isRewardEnabled() {
                return false;
            }

            @Override
            public void requestPurchase(Activity activity, String pid, String itemId, String itemName, int itemPrice, String userData, ResultCallback callback) {
                startPayment(activity, pid, itemId, itemName, itemPrice, userData, callback);
            }
        };
    }

    @Override
    protected void setRuntimeVersions(int runtimeVersion, int libVersion, int soVersion, int scriptVersion) {
    }

    @Override
    protected void setDownloading(boolean downloading) {
    }

    @Override
    protected void notifyBootResult(boolean success, int flag, int ad) {
    }

    @Override
    protected void releaseEngine() {
    }

    @Override
    protected boolean isEngineReady() {
        return false;
    }

    @Override
    protected void removeShortcut() {
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }
}
