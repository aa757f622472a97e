/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager: activities hand their results to
 * it, and it passes each to the dialog or login that registered the request code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
