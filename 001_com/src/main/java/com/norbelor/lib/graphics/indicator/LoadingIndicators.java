/*
 * Builds an indeterminate spinner for the given context and tints it with the first of the given
 * colors; a null or empty color array leaves the spinner's default look.
 */
package com.norbelor.lib.graphics.indicator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The default loading spinner: an indeterminate ProgressBar tinted with the first scheme color.
 */
public class LoadingIndicators {

    public static View create(Context context, int[] colorSchemeColors) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        if (colorSchemeColors != null && colorSchemeColors.length > 0) {
            // SRC_IN keeps the drawable's shape and replaces its color; any further scheme colors
            // are ignored.
            progressBar.getIndeterminateDrawable().setColorFilter(colorSchemeColors[0], PorterDuff.Mode.SRC_IN);
        }
        return progressBar;
    }
}
