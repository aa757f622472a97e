/*
 * Handles the guest payment prompt being cancelled. It records "GME" as "3" on the application,
 * logs event 4 through the SDK owner, and fails the purchase callback.
 */
package com.norbelor.gamesdk;

import android.content.DialogInterface;

import com.norbelor.gamebox.App;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.error.ApiException;

class CancelListener implements DialogInterface.OnCancelListener {

    final SingleChannelSdk owner;
    final String gameKey;
    final String playerId;
    final String productId;
    final ResultCallback callback;

    CancelListener(SingleChannelSdk owner, String gameKey, String playerId, String productId, ResultCallback callback) {

        this.owner = owner;
        this.gameKey = gameKey;
        this.playerId = playerId;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        App.getInstance().put("GME", "3");
        owner.logAdEvent(gameKey, playerId, productId, 4);
        // Code 4 matches the event code logged above, so the callback's error and the logged event
        // agree.
        callback.onError(new ApiException(4, "User cancel"));
    }
}
