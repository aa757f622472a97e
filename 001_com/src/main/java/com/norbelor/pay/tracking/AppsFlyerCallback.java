/*
 * Listener that AppsFlyerHelper.uploadPurchase registers before asking AppsFlyer to validate a
 * purchase; it only logs success or the failure message.
 */
package com.norbelor.pay.tracking;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

final class AppsFlyerCallback implements AppsFlyerInAppPurchaseValidatorListener {
    @Override
    public void onValidateInApp() {
        Log.d("PaySDK_1.2.5", "AppsFlyerLib purchase validated successfully");
    }
    @Override
    public void onValidateInAppFailure(String message) {
        Log.d("PaySDK_1.2.5", "AppsFlyerLib onValidateInAppFailure called: " + message);
    }
}
