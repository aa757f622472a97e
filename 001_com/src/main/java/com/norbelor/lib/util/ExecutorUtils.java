/*
 * Runs work on one shared background thread named by NamedThreadFactory, so submitted Runnables
 * and AsyncTasks execute one at a time in submission order.
 */
package com.norbelor.lib.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static final ExecutorService EXECUTOR =
        Executors.newSingleThreadExecutor(new NamedThreadFactory());

    public static void executeTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(EXECUTOR, params);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
