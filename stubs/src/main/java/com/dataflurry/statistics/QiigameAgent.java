/*
 * Stand-in for the outside analytics service's agent (com.dataflurry.statistics.QiigameAgent),
 * which Tracking falls back to when Analytics throws. Called members only: it writes each event
 * with its parameters to the log.
 */
package com.dataflurry.statistics;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class QiigameAgent {

    private static final QiigameAgent INSTANCE = new QiigameAgent();

    public static QiigameAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent_immediate(String eventId) {
        Log.i("QiigameAgent", eventId);
    }

    public void onEvent_immediate(String eventId, HashMap[] params) {
        Log.i("QiigameAgent", eventId + " " + Arrays.toString(params));
    }
}
