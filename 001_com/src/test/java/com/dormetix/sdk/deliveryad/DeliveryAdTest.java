/*
 * Tests HolaDeliveryAd and HolaExitAd against the StandInServer. Loading either fills or fails
 * through AdListener callbacks, and showing starts DeliveryAdActivity or ExitAdActivity. Those
 * screens log impressions and clicks back to the server and open a store intent. Robolectric does
 * not run the activities that get started, so each test takes the intent the host started and
 * builds that activity itself. AdsRoutes counts are read before an action and compared after it,
 * so earlier requests do not matter.
 */
package com.dormetix.sdk.deliveryad;

import static com.dormetix.sdk.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetix.sdk.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AdsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliveryAdTest {
    /**
     * Its shadow records the intents that show() starts.
     */
    Activity host;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Counts each AdListener callback, so tests can wait on exact numbers and assert them.
     */
    static class Events extends AdListener {
        int loaded, displayed, clicked, errors;

        @Override
        public void onLoaded(Ad ad) { loaded++; }

        @Override
        public void onError(Ad ad, AdError error) { errors++; }

        @Override
        public void onDisplayed(Ad ad) { displayed++; }

        @Override
        public void onClicked(Ad ad) { clicked++; }
    }

    @Test
    public void deliveryAdLoadsShowsAndLogsImpressionAndClick() throws Exception {
        // The ad loaded for placement 1 logs its impressions and clicks under ad id 101.
        final HolaDeliveryAd ad = new HolaDeliveryAd(host, "1");
        final Events events = new Events();
        ad.setListener(events);
        ad.load();
        await("delivery ad", () -> events.loaded == 1);
        // show() returns true here after a load, and false after the no-fill load below.
        assertTrue(ad.show());

        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(DeliveryAdActivity.class.getName(), shown.getComponent().getClassName());
        // The counts are taken before the screen is built, so the wait below sees exactly one new
        // impression.
        final int imps = AdsRoutes.count("imp", "101"), clicks = AdsRoutes.count("clk", "101");
        // Building and setting up the screen is what fires onDisplayed and sends the impression
        // log.
        DeliveryAdActivity screen = Robolectric.buildActivity(DeliveryAdActivity.class, shown).setup().get();
        assertEquals(1, events.displayed);
        await("impression log", () -> AdsRoutes.count("imp", "101") == imps + 1);

        // Clicking the image both logs a click and starts a store intent from the screen.
        screen.findViewById(R.id.ad_delivery_ad_image).performClick();
        await("click log", () -> AdsRoutes.count("clk", "101") == clicks + 1);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.solitaire", store.getDataString());
        assertEquals(1, events.clicked);
    }

    @Test
    public void noFillReportsAnErrorAndTheScreenClosesWithoutAnAd() throws Exception {
        // A placement the server does not know returns no ad, which is reported as one onError.
        HolaDeliveryAd ad = new HolaDeliveryAd(host, "unknown-placement");
        final Events events = new Events();
        ad.setListener(events);
        ad.load();
        await("no fill", () -> events.errors == 1);
        assertTrue(!ad.show());

        // An intent naming no loaded ad leaves the screen with nothing to show, so it finishes
        // during setup.
        Intent intent = new Intent(host, DeliveryAdActivity.class).putExtra("name", "gone");
        assertTrue(Robolectric.buildActivity(DeliveryAdActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Counts the two exit choices and still runs ExitGameListener's own handling through super.
     */
    static class ExitEvents extends ExitGameListener {
        int cancels, finishes;

        @Override
        public void onClickCancel(HolaExitAd ad) {
            cancels++;
            super.onClickCancel(ad);
        }

        @Override
        public void onClickFinish(HolaExitAd ad) {
            finishes++;
            super.onClickFinish(ad);
        }
    }

    /** In landscape the screen also shows the ad's title and rating. */
    @Test
    @Config(qualifiers = "land")
    public void exitAdButtonsGetCancelAndYes() throws Exception {
        final HolaExitAd ad = new HolaExitAd(host);
        final Events events = new Events();
        ad.setListener(events);
        ad.load();
        await("exit ad", () -> events.loaded == 1);
        ExitEvents exit = new ExitEvents();
        assertTrue(ad.show(exit));
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(ExitAdActivity.class.getName(), shown.getComponent().getClassName());

        ExitAdActivity screen = Robolectric.buildActivity(ExitAdActivity.class, shown).setup().get();
        assertEquals("Solitaire Journey", ((TextView) screen.findViewById(R.id.ad_delivery_ad_title)).getText().toString());
        // The five star views are checked against the drawable each was created from: four full
        // stars and one half star.
        int[] stars = {R.id.ad_delivery_ad_start_1, R.id.ad_delivery_ad_start_2, R.id.ad_delivery_ad_start_3,
                R.id.ad_delivery_ad_start_4, R.id.ad_delivery_ad_start_5};
        int[] expected = {R.drawable.ad_delivery_ad_star_full, R.drawable.ad_delivery_ad_star_full, R.drawable.ad_delivery_ad_star_full,
                R.drawable.ad_delivery_ad_star_full, R.drawable.ad_delivery_ad_star_half};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = (ImageView) screen.findViewById(stars[i]);
            assertEquals("star " + (i + 1), expected[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // The count is taken before the Get button is pressed, so the wait measures this click
        // alone.
        final int clicks = AdsRoutes.count("clk", "101");
        screen.findViewById(R.id.ad_delivery_ad_button_get).performClick();
        await("click log", () -> AdsRoutes.count("clk", "101") == clicks + 1);
        assertEquals("market://details?id=com.example.solitaire", shadowOf(screen).getNextStartedActivity().getDataString());

        // Cancel notifies the listener and closes the screen.
        screen.findViewById(R.id.ad_delivery_ad_button_cancel).performClick();
        assertEquals(1, exit.cancels);
        assertTrue(screen.isFinishing());
        assertEquals("102", ad.getAdInfo().adId);

        // A fresh screen is built from the same intent, because the first one is finishing, to try
        // the Yes button.
        screen = Robolectric.buildActivity(ExitAdActivity.class, shown).setup().get();
        screen.findViewById(R.id.ad_delivery_ad_button_yes).performClick();
        assertEquals(1, exit.finishes);
        assertTrue(screen.isFinishing());
    }
}
