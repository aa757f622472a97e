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
        // The listener is static and cleared after one call, so a result reaches it at most once.
        if (InviteActivity.listener != null) {
            InviteActivity.listener.onRequestSent(result.getRequestId(), result.getRequestRecipients());
            InviteActivity.listener = null;
        }
        this.activity.finish();
    }

    /**
     * Cancel and error keep the activity open with a tip; only success finishes it.
     */
    public void onCancel() {
        this.activity.showTipDialog("cancel");
    }

    public void onError(FacebookException exception) {
        this.activity.showTipDialog("error");
    }

    public void onSuccess(GameRequestDialog.Result result) {
        handleResult(result);
    }
}
