/*
 * Stand-in for the AppsFlyer SDK (install tracking and in-app purchase validation). Only the
 * members called. Tracking keeps the dev key and sends nothing; validation checks the Google Play
 * signature against the public key given (SHA1withRSA), as the service would, and tells the
 * registered listener.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        AppsFlyerInAppPurchaseValidatorListener listener = validatorListener;
        if (listener == null) {
            return;
        }
        boolean valid;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            valid = verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            valid = false;
        }
        if (valid) {
            listener.onValidateInApp();
        } else {
            listener.onValidateInAppFailure("Purchase signature does not verify");
        }
    }
}
