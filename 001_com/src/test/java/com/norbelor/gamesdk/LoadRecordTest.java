/*
 * Checks that GameUtils.restoreSavedGame reports and deletes a game record left in GameDataStore.
 * The test saves a record with known stage times and calls restoreSavedGame. It then reads the GIX
 * map that Analytics wrote into GameRunnerTest's Store, where each value arrives as a string.
 */
package com.norbelor.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.norbelor.gamesdk.activity.GameRunnerTest.Store;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.stats.GameRecord;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.gamesdk.util.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadRecordTest {

    /**
     * A load record that a killed runner left in GameDataStore is reported (GIX) with its stage
     * timings when the runner starts again, and removed.
     */
    @Test
    public void aLeftoverLoadRecordIsReportedOnTheNextStart() {
        // Initialised first, because saveGameRecord and loadGameRecord below work through it.
        GameDataStore.init(RuntimeEnvironment.getApplication());
        Store store = new Store();
        // Analytics writes into this Store, so the report can be read back from store.maps.
        Analytics.setStore(store);
        GameRecord r = new GameRecord();
        r.gameKey = "efaf25132bb84bbd9f66491f88f14ee7";
        r.source = 1000L;
        r.endState = 103;
        r.pauseState = 3;
        r.stageTime1 = 1500;
        r.stageTime2 = 2500;
        r.rtDownSpeedHigh = 640;
        // Sums the stage times into the total: 1500 + 2500 gives the T of 4000 checked below.
        r.computeTotal();
        GameDataStore.saveGameRecord(r);

        GameUtils.restoreSavedGame();

        Map gix = store.maps.get("GIX");
        assertEquals("efaf25132bb84bbd9f66491f88f14ee7", gix.get("G"));
        assertEquals("103", gix.get("E"));
        assertEquals("3", gix.get("P"));
        assertEquals("1000", gix.get("S"));
        assertEquals("1500", gix.get("T1"));
        assertEquals("2500", gix.get("T2"));
        assertEquals("4000", gix.get("T"));
        assertEquals("640", gix.get("RV"));
        // The record is gone once it has been reported, so a later start has nothing left to
        // report.
        assertNull(GameDataStore.loadGameRecord());
    }
}
