/*
 * Converts dimensions to pixels, reading the platform status bar height and falling back to a
 * density-scaled dp default when that resource cannot be read.
 */
package com.norbelor.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static final String TAG = ScreenUtils.class.getSimpleName();

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int statusBarHeight = getDimenPixelSize(resources, "status_bar_height");
        // getDimenPixelSize returns 0 on any failure, which is what triggers this branch.
        if (statusBarHeight <= 0) {
            // Fall back to the default status bar height in dp.
            statusBarHeight = dpToPx(resources, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25);
        }
        return statusBarHeight;
    }

    public static int getDimenPixelSize(Resources resources, String key) {
        int result = 0;
        try {
            // An unknown key yields resource id 0, and getDimensionPixelSize then throws, so the
            // result stays 0.
            int resId = resources.getIdentifier(key, "dimen", "android");
            result = resources.getDimensionPixelSize(resId);
        } catch (Throwable t) {
            // ignored, 0 is returned
        }
        return result;
    }

    public static int dpToPx(Resources res, float dp) {
        return dpToPxWithMetrics(res.getDisplayMetrics(), dp);
    }

    public static int dpToPxWithMetrics(DisplayMetrics dm, float dp) {
        return scaleAndRound(dm.density, dp);
    }

    /*
     * Scales by the argument factor and rounds.
     */
    public static int scaleAndRound(float scale, float x) {
        // For example, 24 dp at density 2.625 gives 63.0, which rounds to 63 pixels.
        return Math.round(x * scale);
    }
}
