/*
 * Loads an FbNativeInterstitialAd for a placement, shows it in its own AdActivity and closes it,
 * checking that loaded, displayed and dismissed each fire once. The three counters share one array
 * so the anonymous listener can change them. The title carries the placement name. The activity is
 * destroyed through its controller before the dismiss count is read.
 */
package com.dormetix.sdk.fb_native_to_interstitial;

import static com.dormetix.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dormetix.sdk.deliveryad.Ad;
import com.dormetix.sdk.deliveryad.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FbNativeInterstitialAdTest {

    @Test
    public void loadedNativeAdShowsInItsActivityAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FbNativeInterstitialAd ad = new FbNativeInterstitialAd(host, "fb_place");
        final int[] events = new int[3];
        ad.setListener(new AdListener() {
            @Override
            public void onLoaded(Ad a) { events[0]++; }

            @Override
            public void onDisplayed(Ad a) { events[1]++; }

            @Override
            public void onDismissed(Ad a) { events[2]++; }
        });
        ad.load();
        // The load may finish on another thread; await idles the main looper until onLoaded has
        // run.
        await("native ad", () -> events[0] == 1);
        assertTrue(ad.show());

        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // Kept as a controller so the destroy call below can end the activity's lifecycle.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, shown).setup();
        AdActivity screen = controller.get();
        // Displayed is already counted once the screen has been set up.
        assertEquals(1, events[1]);
        assertEquals("Sponsored: fb_place", ((TextView) screen.findViewById(R.id.fb_native_to_in_title)).getText().toString());

        screen.findViewById(R.id.fb_native_to_in_close).performClick();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertEquals(1, events[2]);
    }
}
