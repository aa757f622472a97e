/*
 * Result of a share: success or cancellation.
 */
package com.norbelor.channel.share.manager;

public interface  ShareCallback {
    void onSuccess();
    void onCancel();
}
