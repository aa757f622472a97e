/*
 * Concrete service that BaseGameService.startAction always targets. It opens MainActivity for a
 * game parsed from its JSON string and shows GCM notices through the GameCenterNotifier singleton.
 */
package com.norbelor.gamebox.data;

import com.norbelor.gamebox.fcm.GameCenterNotifier;
import com.norbelor.gamebox.ui.MainActivity;
import com.norbelor.gamesdk.config.GameInfo;

/**
 * An {@link BaseGameService} subclass. It runs in worker thread.
 */
public class MyService extends BaseGameService {

    @Override
    protected void launchGame(String game) {
        MainActivity.launchGame(MyService.this, GameInfo.fromJsonString(game));
    }

    @Override
    protected void handleGcmNotice(String msgToken) {
        GameCenterNotifier.getInstance().show(this, msgToken);
    }
}
