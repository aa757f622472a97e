/*
 * Loads a HolaRewardedVideoAd from the StandInServer, shows it and checks the reward. show() uses
 * up the loaded ad, so isLoaded turns false, and the ad appears in a DeliveryAdActivity. Once that
 * screen has been destroyed, onRewarded has reported the game key set earlier, the type Credit and
 * the amount 1.
 */
package com.dormetix.sdk.reward;

import static com.dormetix.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dormetix.sdk.AdTestSupport;
import com.dormetix.sdk.deliveryad.DeliveryAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolaRewardedVideoAdTest {

    @Test
    public void rewardedAdLoadsShowsAndRewardsOnClose() throws Exception {
        AdTestSupport.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HolaRewardedVideoAd ad = HolaMobileAds.getRewardedVideoAdInstance(host);
        final String[] reward = new String[1];
        final int[] loaded = new int[1];
        ad.setRewardedVideoAdListener(new HolaRewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { loaded[0]++; }

            @Override
            public void onRewarded(String gameKey, String type, int amount) { reward[0] = gameKey + ":" + type + ":" + amount; }
        });
        // Set before loadAd; it comes back as the first argument of onRewarded.
        ad.setGamekey("game1");
        ad.loadAd();
        await("rewarded ad", () -> ad.isLoaded());
        assertEquals(1, loaded[0]);
        assertTrue(ad.show());
        assertTrue(!ad.isLoaded());

        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(DeliveryAdActivity.class.getName(), shown.getComponent().getClassName());
        // Setup followed by destroy runs the screen's whole lifecycle without any user action.
        Robolectric.buildActivity(DeliveryAdActivity.class, shown).setup().destroy();
        assertEquals("game1:Credit:1", reward[0]);
    }
}
