/*
 * Stand-in for the game runtime SDK's (Gplay) folder constants: the app-private folders the engine
 * parts are installed into (getLibsDir: engine libraries, resources, diffpatch, games; getSDKDir: the
 * runtime SDK jar). Paths end in "/".
 */
package com.selrevia.gplay.constants;

import android.content.Context;

import java.io.File;

public final class FileConstants {
    private static String libsDir;
    private static String sdkDir;

    public static void init(Context context) {
        if (context == null) return;
        libsDir = dir(context.getDir("gplay_libs", Context.MODE_PRIVATE));
        sdkDir = dir(context.getDir("gplay_sdk", Context.MODE_PRIVATE));
    }

    private static String dir(File file) {
        file.mkdirs();
        return file.getAbsolutePath() + "/";
    }

    public static String getLibsDir() {
        return libsDir;
    }

    public static String getSDKDir() {
        return sdkDir;
    }
}
