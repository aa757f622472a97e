/*
 * Routes the outcome of a game-request dialog opened from InviteActivity. Success goes to the
 * static InviteActivity.callback with the request id and recipients; cancel and error reach
 * reportResult as "cancel" or "error".
 */
package com.norbelor.account.ui;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

class FacebookInviteCallback implements FacebookCallback<GameRequestDialog.Result> {
    final InviteActivity activity;

    FacebookInviteCallback(InviteActivity activity) {
        this.activity = activity;
    }

    public void handleResult(GameRequestDialog.Result result) {
        if (InviteActivity.callback != null) {
            InviteActivity.callback.onSuccess(result.getRequestId(), result.getRequestRecipients());
            // The static callback is cleared after one use, so a later success finds null and only
            // finishes the activity.
            InviteActivity.callback = null;
        }
        this.activity.finish();
    }

    public void onCancel() {
        this.activity.reportResult("cancel");
    }

    public void onError(FacebookException exception) {
        this.activity.reportResult("error");
    }

    public void onSuccess(GameRequestDialog.Result result) {
        handleResult(result);
    }
}
