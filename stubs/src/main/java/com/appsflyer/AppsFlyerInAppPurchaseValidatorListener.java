/*
 * Stand-in for the AppsFlyer SDK's in-app purchase validation listener. Only the members called.
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
