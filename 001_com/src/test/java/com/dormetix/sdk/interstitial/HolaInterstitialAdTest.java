/*
 * Checks the platform fallback in HolaInterstitialAd. The server lists a platform at percent 100
 * whose ad unit cannot fill and a second at percent 0, and the ad still loads from the second
 * without reporting an error. Showing opens a dialog. Closing it counts one dismissal, starts a
 * new load and leaves an alert with a thank-you message.
 */
package com.dormetix.sdk.interstitial;

import static com.dormetix.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.widget.Button;

import com.dormetix.sdk.AdTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AdsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolaInterstitialAdTest {

    /**
     * Builds one platform entry in the server's shape: a name, a percent and a one-item ad_unit_id
     * array.
     */
    static JSONObject platform(String name, int percent, String unit) throws Exception {
        return new JSONObject().put("platform", name).put("percent", percent).put("ad_unit_id", new JSONArray().put(unit));
    }

    @Test
    public void fallsBackFromAFailingPlatformShowsAndLoadsAgainAfterClose() throws Exception {
        AdTestSupport.startServer();
        // the once-a-day close tip compares with the last close time (never = 1970)
        SystemClock.setCurrentTimeMillis(1800000000000L);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Keyed by the host's package name. The unit of the 100 percent platform,
        // no_such_placement, gets no fill, so a load can only succeed through the second entry.
        AdsRoutes.platforms.put(host.getPackageName(), new JSONArray()
                .put(platform("dormetix", 100, "no_such_placement"))
                .put(platform("facebook", 0, "fb_unit")));
        final int[] events = new int[4];
        HolaInterstitialAd ad = HolaInterstitialAd.getHolaInterstitialAd(host);
        ad.setListener(new HolaInterstitialAdListener() {
            @Override
            public void onLoaded(HolaAd a) { events[0]++; }

            @Override
            public void onError(HolaAd a, HolaAdError e) { events[1]++; }

            @Override
            public void onDisplayed(HolaAd a) { events[2]++; }

            @Override
            public void onDismissed(HolaAd a) { events[3]++; }
        });
        ad.load();
        await("interstitial", () -> events[0] == 1);
        // platformInfo names the adapter that filled, which confirms the fallback happened.
        assertEquals("facebook", ad.platformInfo.adapterName);
        assertEquals(0, events[1]);

        ad.show();
        await("display", () -> events[2] == 1);
        // The close control is the first Button found in the dialog's view tree.
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        // Closing starts another load, which shows up as a second onLoaded.
        await("reload after close", () -> events[0] == 2);
        assertEquals(1, events[3]);
        assertEquals(0, events[1]);
        assertEquals("Ads keep this game free. Thanks for playing!",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Depth-first search for the first Button in a view tree; it returns null if there is none.
     */
    static Button findButton(android.view.View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = findButton(group.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
