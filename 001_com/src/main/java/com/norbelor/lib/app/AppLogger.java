package com.norbelor.lib.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions, with the time and thread, to app.log in the given folder, then hands
 * them on to the handler that was there before. A null folder (no external storage) logs nothing.
 */
public class AppLogger implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppLogger";
    private final File logFile;
    private final Thread.UncaughtExceptionHandler previous;

    public AppLogger(Context context, File dir) {
        logFile = dir == null ? null : new File(dir, "app.log");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        if (logFile != null) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            logFile.getParentFile().mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + thread.getName());
            e.printStackTrace(out);
            out.close();
        } catch (Throwable t) {
            Log.w(TAG, "Could not write the log file", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
