/*
 * Handles the positive button of the guest payment prompt. It records "GME" as "1" on the
 * application and routes the purchase through confirmPurchase, which goes to the base class flow
 * instead of this SDK's guest check.
 */
package com.norbelor.gamesdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norbelor.gamebox.App;
import com.dormetix.sdk.b.b.callback.ResultCallback;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final SingleChannelSdk owner;
    final Activity activity;
    final String gameKey;
    final String playerId;
    final String productId;
    final int payType;
    final String extInfo;
    final ResultCallback callback;

    ConfirmClickListener(SingleChannelSdk owner, Activity activity, String gameKey, String playerId, String productId, int payType, String extInfo, ResultCallback callback) {

        this.owner = owner;
        this.activity = activity;
        this.gameKey = gameKey;
        this.playerId = playerId;
        this.productId = productId;
        this.payType = payType;
        this.extInfo = extInfo;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().put("GME", "1");
        // The purchase starts before the dialog closes. Every stored argument is passed on in the
        // order it was received.
        owner.confirmPurchase(activity, gameKey, playerId, productId, payType, extInfo, callback);
        // Dismisses explicitly so the prompt closes no matter how the purchase call continues.
        dialog.dismiss();
    }
}
