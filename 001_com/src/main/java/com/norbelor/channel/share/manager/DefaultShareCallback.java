/*
 * Shared ShareCallback returned by ShareManager.getCallback; it relays a result to the callback
 * stored by shareWithCallback.
 */
package com.norbelor.channel.share.manager;

// Forwards results to the callback of the pending share once, then clears it.
final class DefaultShareCallback implements ShareCallback {
    @Override
    public void onSuccess() {
        // Does nothing if ShareManager is not initialised or no share is waiting, so a second
        // result for the same share is ignored.
        if (ShareManager.instance == null || ShareManager.instance.pendingCallback == null) {
            return;
        }
        ShareManager.instance.pendingCallback.onSuccess();
        ShareManager.instance.pendingCallback = null;
    }

    @Override
    public void onCancel() {
        if (ShareManager.instance == null || ShareManager.instance.pendingCallback == null) {
            return;
        }
        ShareManager.instance.pendingCallback.onCancel();
        ShareManager.instance.pendingCallback = null;
    }
}
