/*
 * Checks that AdController gates impressions by rules fetched from the server for a game key.
 * Before any rules arrive, an impression is refused. After that, a tag-specific rule, a wildcard
 * rule with an interval and a rule with a daily limit each decide. The rules live in static state,
 * so they are cleared before the server's rule list is set up.
 */
package com.dormetix.sdk.adctrl;

import static com.dormetix.sdk.AdTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormetix.sdk.AdTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubs.server.AdsRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {

    @Test
    public void impressionsFollowTheFetchedRules() throws Exception {
        AdTestSupport.startServer();
        AdController.setRules(null); // another test in this sandbox may have fetched rules already
        // Rule list for game key g1: tag over is never shown, any other game tag is shown with an
        // interval of 60, and any game_dev tag is shown at most twice.
        AdsRoutes.rules.put("g1", new JSONArray()
                .put(new JSONObject().put("key", "game").put("tag", "over").put("show", 0))
                .put(new JSONObject().put("key", "game").put("tag", "*").put("show", 1).put("interval", 60))
                .put(new JSONObject().put("key", "game_dev").put("tag", "*").put("show", 1).put("daily_limit", 2)));
        // The rules are static: a game runner started in an earlier test may have fetched its own.
        AdController.setRules(null);
        assertFalse(AdController.canImpression("game", "load"));

        HashMap<String, String> config = new HashMap<String, String>();
        config.put("game_key", "g1");
        AdController.initAdCtrl("32400", "1.0", config);
        // The first allowed impression is the sign that the rules have been fetched. It also
        // counts as a shown impression, which is why the very next load call is refused within the
        // interval.
        await("rules", () -> AdController.canImpression("game", "load"));

        assertFalse("within the interval", AdController.canImpression("game", "load"));
        assertTrue(AdController.canImpression("game", "pause"));
        assertFalse("rule says no", AdController.canImpression("game", "over"));
        // game_dev has no interval, so two calls pass back to back and the third reaches
        // daily_limit 2.
        assertTrue(AdController.canImpression("game_dev", "t"));
        assertTrue(AdController.canImpression("game_dev", "t"));
        assertFalse("daily limit", AdController.canImpression("game_dev", "t"));
        assertFalse("no rule", AdController.canImpression("other", "t"));
    }
}
