package com.norbelor.pay.tracking;

import android.util.Log;

import com.appsflyer.h;

/**
 * Only logs; neither outcome changes any payment state.
 */
final class AppsFlyerCallback implements h {
    @Override
    public void a() {
        Log.d("PaySDK_1.2.5", "AppsFlyerLib purchase validated successfully");
    }
    @Override
    public void a(String message) {
        Log.d("PaySDK_1.2.5", "AppsFlyerLib onValidateInAppFailure called: " + message);
    }
}
