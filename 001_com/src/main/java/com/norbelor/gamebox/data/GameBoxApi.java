/*
 * Static request helpers for the game box backend: registering the FCM token for the logged-in
 * player, fetching a notice for a callback, and fetching one game's details into the preferences.
 * Each builds a request through HttpUtil and treats only HTTP 200 as success. The outcome is
 * recorded through PrefsManager or the application's KeyValueStore, or handed to a callback,
 * rather than returned.
 */
package com.norbelor.gamebox.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbelor.account.AccountManager;
import com.norbelor.account.request.DeviceInfo2;
import com.norbelor.gamebox.fcm.ResultCallback;
import com.norbelor.gamebox.prefs.PrefsManager;
import com.norbelor.gamebox.prefs.SharedPrefsStore;
import com.norbelor.lib.http.HttpResponse2;
import com.norbelor.lib.http.HttpUtil;
import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.lib.params.KeyValueStore;
import com.norbelor.lib.util.PackageUtil;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All api request work goes here by default.
 */
public class GameBoxApi {
    protected static final String TAG = DefaultGameBoxApi.class.getSimpleName();

    public static void refreshFcmToken(final Context context, String token) {
        // The application object must implement KeyValueStore, otherwise this cast throws
        // ClassCastException.
        KeyValueStore kvs = (KeyValueStore) context.getApplicationContext();
        // The token is saved before any network work. PrefsManager.setFcmToken also marks it as
        // not refreshed, so the new token is kept even if the upload below fails.
        PrefsManager.setFcmToken(token);

        String playerId = AccountManager.getUserAndRefresh().playerId;
        boolean success = true;
        // Without a player id no request is made, and the method falls through to the failure
        // handling at the end.
        if (!TextUtils.isEmpty(playerId)) {
            HttpResponse2 resp = HttpUtil.newRequest()
                    .setParams(true,
                            "msgToken", token,
                            "playerId", playerId,
                            "osType", "1",
                            "pcate", "3",
                            "info", PackageUtil.getInfo(context.getPackageName()),
                            "channelId", "32400",
                            "productId", "600014",
                            "pkg", "com.example.cardgame"
                    )
                    .setUrl("https://api.games.example/api/fcm/token/save")
                    .execute();
            // HTTP 200 with success true marks the token sent and stores error "0". HTTP 200 with
            // success false, or with an unparsable body, resets the state to never sent without
            // writing an error code. Any other status stores -100 when the network is connected
            // and -101 otherwise, and also resets the state.
            if (resp.code == HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject json = new JSONObject(resp.body);
                    success = json.optBoolean("success");
                    if (success) {
                        PrefsManager.markFcmTokenSent();
                    }
                } catch (JSONException e) {
                    success = false;
                }
            } else {
                success = false;
                if (NetworkUtil.isNetworkConnected(context)) {
                    storeFcmError(kvs, "-100");
                } else {
                    storeFcmError(kvs, "-101");
                }
            }
        } else {
            success = false;
            Log.w("FCM", "User not logged in; ignoring token refresh...");
        }
        if (success) {
            storeFcmError(kvs, "0");
        } else {
            PrefsManager.setFcmTokenSentState(SharedPrefsStore.FCM_TOKEN_NEVER_SENT);
        }
    }

    private static void storeFcmError(KeyValueStore kvs, String errorId) {
        kvs.put("GHK", errorId);
    }

    /**
     * On HTTP 200, passes the whole response and the request URL to onSuccess; otherwise passes
     * the status code and URL to onError. A null callback just discards the result.
     */
    public static void fetchNotice(String noticeId, ResultCallback callback) {
        HttpResponse2 response = HttpUtil.newRequest()
                .setParams("nid", noticeId,
                        "locale", Locale.getDefault().toString(),
                        "playId", AccountManager.getUserAndRefresh().id
                ).setUrl("http://api.games.example/api/notice").execute();
        if (response.code == HttpURLConnection.HTTP_OK) {
            if (callback != null) {
                callback.onSuccess(response, "http://api.games.example/api/notice");
            }
        } else {
            if (callback != null) {
                callback.onError(response.code, "http://api.games.example/api/notice");
            }
        }
    }

    /**
     * The token argument is sent as engineVer. Game data is stored only when both the HTTP status
     * and the body's statusCode are 200. For example, a 200 response with {"statusCode":404}
     * changes nothing, while a success without a "game" field stores an empty string under the key
     * along with the current time.
     */
    public static void fetchGameDetail(Context context, String key, String token) {
        HttpResponse2 response = HttpUtil.newRequest()
                .setParams(
                        "locale", Locale.getDefault().toString(),
                        "cid", AccountManager.getUserAndRefresh().id,
                        "key", key,
                        "engineVer", token,
                        "appVer", String.valueOf(1024),
                        "playerId", AccountManager.getUserAndRefresh().id,
                        "channelId", "32400",
                        "productId", "600014",
                        "w", String.valueOf(DeviceInfo2.getScreenWidth(context)),
                        "h", String.valueOf(DeviceInfo2.getScreenHeight(context))
                )
                .setUrl("http://api.games.example/api/game/detail").execute();

        if (response.code == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject object = new JSONObject(response.body);
                if (object.optInt("statusCode") == HttpURLConnection.HTTP_OK) {
                    PrefsManager.setSingleGameData(key, object.optString("game"));
                    PrefsManager.setGameRequestLastTime(System.currentTimeMillis());
                }
            } catch (JSONException e) {
            }
        }
    }
}
