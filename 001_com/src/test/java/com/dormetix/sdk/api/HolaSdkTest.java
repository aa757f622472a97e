/*
 * Drives the HolaSdk bridge by method name with JSON arguments and checks that each name reaches
 * the matching AdApi member of the app. RecordingAdApi logs every call it receives and answers
 * callbacks synchronously with fixed models. HolaSdk is initialised in setUp with app id game1 and
 * shut down after each test. Asynchronous replies arrive through the ErrorListener as a JSON
 * string, and synchronous ones as the return of invoke. Both carry a code: 0 on success, and 500,
 * 501, 503 or 504 for a wrong app id, a null name or an unknown name.
 */
package com.dormetix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dormetix.sdk.b.b.callback.AdApi;
import com.dormetix.sdk.b.b.callback.ErrorListener;
import com.dormetix.sdk.b.b.callback.ResultCallback;
import com.dormetix.sdk.b.b.model.AdConfig;
import com.dormetix.sdk.b.b.model.CreditBalance;
import com.dormetix.sdk.b.b.model.NamedList;
import com.dormetix.sdk.b.b.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolaSdkTest {

    /** Records which AdApi member each bridge name reached and answers as the app's AdApi does. */
    static class RecordingAdApi implements AdApi {
        /**
         * Calls are logged in the order received; assertCall reads only the last entry.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by showInterstitial and returned by getConfig, so the login reply's u7 and t7
         * can only come from the AdConfig built there.
         */
        AdConfig user;

        public void showAd(Activity a, String p) { calls.add("showAd"); }
        public void showAdWithTag(Activity a, String p, String tag) { calls.add("showAdWithTag:" + tag); }
        /**
         * Answers success at once, which lets the init bridge call complete with code 0.
         */
        public void loadAdConfig(Activity a, String p, boolean r, ResultCallback cb) { calls.add("loadAdConfig"); cb.onSuccess(new JSONObject()); }
        public AdConfig getConfig() { return user; }
        public boolean isAdReady(Activity a, String p) { calls.add("isAdReady"); return true; }
        public void requestOrder(Activity a, String k, String scene, String tag) { calls.add("requestOrder:" + scene + ":" + tag); }
        public void requestPurchase(Activity a, String k, String order, String item, int amount, String extra, ResultCallback cb) {
            calls.add("requestPurchase:" + order + ":" + amount);
            cb.onSuccess(new JSONObject());
        }
        /**
         * Passes null to onSuccess, so the code 0 from share_fb_silent shows that the bridge
         * accepts an empty result.
         */
        public void payWithCallback(Activity a, String k, String t, String d, String u, String i, ResultCallback cb) { calls.add("payWithCallback"); cb.onSuccess(null); }
        public void recordEvent(Activity a, String k, String icon, String name, String title, String msg, long when) { calls.add("recordEvent:" + when); }
        public void share(Activity a, String k, String t, String d, String u, String i, String x) { calls.add("share:" + t); }
        public void reportEvent(Activity a, String k, String id, HashMap params) { calls.add("reportEvent:" + id); }
        /**
         * Answers with a NamedList whose name, req1, surfaces as the request field of the invite
         * reply.
         */
        public void queryItems(Activity a, String k, String message, List to, ResultCallback cb) {
            calls.add("queryItems:" + to.size());
            NamedList<String> sent = new NamedList<>();
            sent.name = "req1";
            sent.items = Arrays.asList("f1");
            cb.onSuccess(sent);
        }
        public void hideAd(Activity a, String k) { calls.add("hideAd"); }
        public void hideAdWithCallback(Activity a, String k, ResultCallback cb) {
            calls.add("hideAdWithCallback");
            // A balance of 5 appears as amount in the show_reward_ad reply.
            CreditBalance reward = new CreditBalance();
            reward.balance = 5;
            cb.onSuccess(reward);
        }
        public void showInterstitial(Activity a, String k, int w, int h, boolean g, ResultCallback cb) {
            calls.add("showInterstitial");
            user = new AdConfig();
            user.userId = "u7";
            user.token = "t7";
            cb.onSuccess(user);
        }
        public void showBannerNoop(Activity a, String k, int score, int level, int duration) { calls.add("showBannerNoop:" + score); }
        public void showBannerWithCallback(Activity a, String k, int limit, int w, int h, ResultCallback cb) {
            calls.add("showBannerWithCallback");
            // The uid f1 in the friends reply is taken from this UserInfo's userId.
            UserInfo friend = new UserInfo();
            friend.userId = "f1";
            cb.onSuccess(Arrays.asList(friend));
        }
    }

    RecordingAdApi api = new RecordingAdApi();

    @Before
    public void setUp() {
        // A set-up activity is passed as the host, and game1 is the app id that the init bridge
        // call must match.
        HolaSdk.init(Robolectric.buildActivity(Activity.class).setup().get(), api, "game1");
    }

    @After
    public void tearDown() {
        HolaSdk.shutdown();
    }

    /**
     * Runs an asynchronous bridge call and returns the reply parsed from the ErrorListener
     * message, or null if no reply came during one idle of the main looper. The one-element array
     * lets the anonymous listener hand the result back.
     */
    private JSONObject async(String method, String json) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        HolaSdk.invokeAsync(method, json, new ErrorListener() {
            @Override
            public void onError(int code, String msg) {
                try {
                    reply[0] = new JSONObject(msg);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // A single idle runs whatever reply was posted to the main looper; nothing later is waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private JSONObject sync(String method, String json) throws Exception {
        return new JSONObject(HolaSdk.invoke(method, json));
    }

    /**
     * Compares against the newest log entry only, so it must follow directly after the bridge call
     * it checks.
     */
    private void assertCall(String expected) {
        assertEquals(expected, api.calls.get(api.calls.size() - 1));
    }

    @Test
    public void everyBridgeNameReachesTheAppAdApi() throws Exception {
        // A wrong app_id is refused with 500; game1, the id given in setUp, succeeds and loads the
        // ad config.
        assertEquals(500, async("init", "{\"app_id\":\"other\"}").getInt("code"));
        assertEquals(0, async("init", "{\"app_id\":\"game1\"}").getInt("code"));
        assertCall("loadAdConfig");

        JSONObject login = async("login", "{}");
        assertEquals("u7", login.getJSONObject("data").getString("uid"));
        assertEquals("t7", login.getJSONObject("data").getString("token"));
        // The reply data echoes the order fields, and extra becomes empty when none is sent.
        assertEquals("{\"order_id\":\"o1\",\"item_name\":\"gem\",\"hgb_amount\":30,\"extra\":\"\"}",
                async("pay", "{\"order_id\":\"o1\",\"item_name\":\"gem\",\"hgb_amount\":30}").getJSONObject("data").toString());
        assertCall("requestPurchase:o1:30");
        assertEquals(0, async("share_fb_silent", "{}").getInt("code"));
        assertCall("payWithCallback");
        assertEquals("f1", async("friends", "{}").getJSONArray("data").getJSONObject(0).getString("uid"));
        // The one-entry friend_list is passed on as a list of size 1, as the logged queryItems:1
        // shows.
        assertEquals("req1", async("invite", "{\"friend_list\":[{\"uid\":\"f1\"}]}").getJSONObject("data").getString("request"));
        assertCall("queryItems:1");
        assertEquals(5, async("show_reward_ad", "{}").getJSONObject("data").getInt("amount"));
        // show_in_ad uses the scene game_dev with the given tag, while the status names below use
        // the scene game.
        assertEquals(0, async("show_in_ad", "{\"tag\":\"t\"}").getInt("code"));
        assertCall("requestOrder:game_dev:t");

        // Each row holds a bridge name, its JSON argument and the expected last entry in the call
        // log.
        String[][] syncCalls = {
                {"share", "{\"title\":\"T\"}", "share:T"},
                {"init_reward_ad", "{}", "hideAd"},
                {"is_reward_ad_fill", "{}", "isAdReady"},
                {"status.load", "{}", "requestOrder:game:load"},
                {"status.start", "{}", "requestOrder:game:start"},
                {"status.pause", "{}", "requestOrder:game:pause"},
                {"status.resume", "{}", "requestOrder:game:resume"},
                {"status.pass", "{}", "requestOrder:game:pass"},
                {"status.over", "{}", "requestOrder:game:over"},
                {"exit", "{}", "showAd"},
                {"event", "{\"key\":\"k\"}", "reportEvent:GHT"},
                {"custom_log", "{\"key\":\"k\",\"value\":\"v\"}", "reportEvent:_GM_k"},
                {"gap_log", "{}", "showAdWithTag:_GM_GAP"},
                {"notification", "{\"timestamp\":12}", "recordEvent:12000"},
                {"challenge.send", "{\"score\":9}", "showBannerNoop:9"},
        };
        // The bridge name is the assertion message, so a failing row names itself. Some rows show
        // transformations: notification's timestamp 12 reaches recordEvent as 12000, event becomes
        // reportEvent id GHT, and custom_log becomes _GM_ followed by the key.
        for (String[] call : syncCalls) {
            assertEquals(call[0], 0, sync(call[0], call[1]).getInt("code"));
            assertCall(call[2]);
        }
        // is_reward_ad_fill wraps isAdReady's true under data.return.
        assertTrue(sync("is_reward_ad_fill", "{}").getJSONObject("data").getBoolean("return"));
        // vibrate is checked only for its code, not against the call log.
        assertEquals(0, sync("vibrate", "{\"time\":20}").getInt("code"));

        // An unknown name gives 503 through invoke and 504 through invokeAsync; a null name gives
        // 501.
        assertEquals(503, sync("nope", "{}").getInt("code"));
        assertEquals(504, async("nope", "{}").getInt("code"));
        assertEquals(501, new JSONObject(HolaSdk.invoke(null, "{}")).getInt("code"));
    }

    @Test
    public void deepLinkListenerWaitsWhileNoDataArrived() throws Exception {
        // With no deep link data the listener is not called during the idle, so async returns
        // null.
        assertEquals(null, async("set_deep_link_data_listener", "{}"));
    }
}
