package com.norbelor.gamebox.game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbelor.gamebox.activity.GameRunnerActivityForSingle;
import com.norbelor.gamebox.data.MyService;
import com.norbelor.gamebox.prefs.PrefsManager;

/**
 * A finished game that asks for a restart is started again by MyService; a screenshot the game
 * took is kept for its game key, so the next launch asks for no automatic one.
 */
public class GameFinishBroadcastReceiver extends GameBaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("com.norbelor.games.intent.action.GAMEFINISHED".equals(action)) {
            if (intent.getBooleanExtra("restart", false)) {
                MyService.restartGame(context, intent.getStringExtra("game_data_json"), GameRunnerActivityForSingle.class.getName());
            }
        } else if ("com.norbelor.games.intent.action.GAME_SCREEN_SHOT".equals(action)
                || "com.norbelor.games.intent.action.GAME_AUTO_SCREEN_SHOT".equals(action)) {
            String gameKey = intent.getStringExtra("key_play_game_key");
            String file = intent.getStringExtra("key_game_screen_shot");
            if (!TextUtils.isEmpty(gameKey) && !TextUtils.isEmpty(file)) {
                PrefsManager.init(context.getApplicationContext());
                PrefsManager.addGameScreenShot(gameKey, file);
            }
        }
    }
}
