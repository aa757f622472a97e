/*
 * Stand-in for the hola game runtime's entry class (shipped in the downloaded rtgamerunjar.jar and
 * loaded by name): onActivityCreate makes a plain view for the game named in the intent; once the view
 * is first drawn it tells the host through the LoadInterface proxy, and a finishing destroy tells the
 * host the game exited. The other lifecycle and dialog calls are taken and kept as state.
 */
package com.tangide.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class LoadHelper {
    static Object loadInterface;
    static boolean paused;
    static boolean firstDrawSent;
    static int orientation;
    static String lastInput;
    static int alerts;
    static Boolean lastConfirm;

    public static Object onActivityCreate(Activity activity, Intent intent, boolean debug, String tid) {
        String key = intent == null ? null : intent.getStringExtra("game_key");
        TextView view = new TextView(activity);
        view.setText(key == null ? "game" : key);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(20, 40, 90));
        view.setGravity(Gravity.CENTER);
        firstDrawSent = false;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!firstDrawSent && loadInterface instanceof LoadInterface) {
                    firstDrawSent = true;
                    ((LoadInterface) loadInterface).notifyGameStartFirstDraw();
                }
            }
        });
        return view;
    }

    public static void setLoadInterface(Object callback) {
        loadInterface = callback;
    }

    public static void onActivityPause() {
        paused = true;
    }

    public static void onActivityResume() {
        paused = false;
    }

    public static void onConfigurationChanged(Configuration config) {
        orientation = config.orientation;
    }

    public static void onActivityDestroy(boolean finishing) {
        if (finishing && loadInterface instanceof LoadInterface) ((LoadInterface) loadInterface).notifyGameExit();
        loadInterface = null;
    }

    public static void onAlertDone() {
        alerts++;
    }

    public static void onConfirmDone(boolean confirmed) {
        lastConfirm = confirmed;
    }

    public static void onPromptDone(String input) {
        lastInput = input;
    }

    public static void dispatchTextEditEvent(int type, String text) {
        lastInput = text;
    }
}
