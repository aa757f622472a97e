package com.dormetix.floating;

import android.content.Context;

/**
 * The application context for the floating tools.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
