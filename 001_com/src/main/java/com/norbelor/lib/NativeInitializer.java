package com.norbelor.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the native libraries packed with the app from its native library folder, so that later
 * System.loadLibrary calls find them loaded. Older platforms may fail to find a library by name
 * after an update; loading it by path avoids that.
 */
public class NativeInitializer {

    public static void init(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File[] libs = dir == null ? null : new File(dir).listFiles();
        if (libs == null) {
            return;
        }
        for (File lib : libs) {
            if (lib.getName().endsWith(".so")) {
                try {
                    System.load(lib.getAbsolutePath());
                } catch (Throwable e) {
                    Log.w("NativeInitializer", "Could not load " + lib, e);
                }
            }
        }
    }
}
