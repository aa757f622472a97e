package com.norbelor.pay.tracking;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.norbelor.pay.task.Request;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    public static boolean enabled = false;

    /**
     * Is AppsFlyer available (exists in dependencies)
     */
    public static boolean isAvailable() {
        boolean result = true;
        try {
            // The AppsFlyer class is looked up by its name in the dependencies
            result = (null != Class.forName("com.appsflyer.AppsFlyerLib"));
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    private static boolean canUpload() {
        return enabled && isAvailable();
    }

    /**
     * upload purchase event to AppsflyerLib Server
     */
    public static void uploadPurchase(Context context, String signedData, String signature, String price, String purchaseCurrency) {
        // Upload needs both the enabled flag and the class to be present.
        if (!canUpload()) {
            Log.d("PaySDK_1.2.5", "uploadGoogleAfPurchase not need to upload af_purchase event");
            return;
        }
        // The callback is passed before the call that carries the purchase data.
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerCallback());
        // no extra parameters are sent
        Map<String, String> extraParams = new HashMap<>();
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, Request.GP_PUBLIC_KEY, signature, signedData, price, purchaseCurrency, extraParams);
    }
}
