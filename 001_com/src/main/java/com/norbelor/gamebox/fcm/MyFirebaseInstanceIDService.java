package com.norbelor.gamebox.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norbelor.gamebox.data.DefaultGameBoxApi;
import com.norbelor.lib.util.PackageUtil;

import java.util.Locale;

/**
 * Runs when the instance ID changes. Sends the new value from getToken() to the server and subscribes
 * this install to its topics again.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("FCM", "FCM token refreshed: " + refreshedToken);

        DefaultGameBoxApi.refreshFcmToken(this, refreshedToken);
        Locale locale = Locale.getDefault();
        String countryCode = locale.getCountry().toLowerCase();
        String language    = locale.getLanguage().toLowerCase();
        final String tag = PackageUtil.getPackageTag("com.beatbanker.pokerwin");
        // Every topic ends in the package tag. For a default locale of en_US this gives
        // "all_<tag>", "country_us_<tag>" and "lang_en_<tag>". An empty country gives
        // "country__<tag>".
        String[] topics = new String[]{
                "all_" + tag,
                "country_" + countryCode + "_" + tag,
                "lang_" + language + "_" + tag
        };

        FirebaseMessaging subscriber = FirebaseMessaging.getInstance();
        for (String t : topics) {
            subscriber.subscribeToTopic(t);
        }
    }

}
