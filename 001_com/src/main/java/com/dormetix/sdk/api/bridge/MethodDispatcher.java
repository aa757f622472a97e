/*
 * Routes a method name string to a GameApi call. dispatchSync returns the call's ApiResponse
 * directly, while dispatchAsync passes the ResultListener along so the answer comes later. The two
 * switches share no names, so a name valid for one throws UnsupportedOperationException in the
 * other; HolaSdk and CallTask turn that into codes 503 and 504.
 */
package com.dormetix.sdk.api.bridge;

import com.dormetix.sdk.b.b.model.ApiResponse;

import org.json.JSONObject;

public class MethodDispatcher {

    public static ApiResponse dispatchSync(String method, JSONObject json) {
        // A null method would throw NullPointerException from the string switch, which is why
        // HolaSdk checks for null first. Matching is exact and case-sensitive, and the JSON object
        // is passed through unchecked, except that gap_log ignores it.
        switch (method) {
            case "exit":
                return GameApi.showDashboard(json);
            case "status.load":
                return GameApi.reportLoad(json);
            case "status.start":
                return GameApi.reportLevelStart(json);
            case "status.pause":
                return GameApi.reportPause(json);
            case "status.resume":
                return GameApi.reportResume(json);
            case "status.pass":
                return GameApi.reportPass(json);
            case "status.over":
                return GameApi.reportOver(json);
            case "challenge.send":
                return GameApi.submitScore(json);
            case "share":
                return GameApi.share(json);
            case "event":
                return GameApi.logEvent(json);
            case "is_reward_ad_fill":
                return GameApi.checkSupport(json);
            case "notification":
                return GameApi.showNotification(json);
            case "gap_log":
                return GameApi.trackGap();
            case "custom_log":
                return GameApi.customLog(json);
            case "init_reward_ad":
                return GameApi.logout(json);
            case "vibrate":
                return GameApi.vibrate(json);
            default:
                throw new UnsupportedOperationException("Unknown sync method " + method);
        }
    }

    public static void dispatchAsync(String method, JSONObject json, ResultListener callback) {
        // Nothing is returned here: the caller hears back only if the GameApi method invokes the
        // listener, which CallTask wires to CallbackAdapter.
        switch (method) {
            case "init":
                GameApi.login(json, callback);
                break;
            case "login":
                GameApi.getUserInfo(json, callback);
                break;
            case "pay":
                GameApi.purchase(json, callback);
                break;
            case "invite":
                GameApi.sendInvite(json, callback);
                break;
            case "share_fb_silent":
                GameApi.shareAsync(json, callback);
                break;
            case "friends":
                GameApi.getFriendList(json, callback);
                break;
            case "show_reward_ad":
                GameApi.queryBalance(json, callback);
                break;
            case "show_in_ad":
                GameApi.setDevTag(json, callback);
                break;
            case "set_deep_link_data_listener":
                GameApi.checkVersion(json, callback);
                break;
            default:
                throw new UnsupportedOperationException("Unknown async method " + method);
        }

    }
}
