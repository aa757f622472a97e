/*
 * Static shortcuts for finding and inflating views.
 */
package com.norbelor.lib.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    public static View findView(View parent, int resId) {
        return parent.findViewById(resId);
    }

    public static View inflate(Context context, int layoutResId, ViewGroup parent, boolean attachToRoot) {
        // Gets the inflater from the context's system services, then inflates as inflateLayout
        // does.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflateLayout(layoutInflater, layoutResId, parent, attachToRoot);
    }

    public static View inflateLayout(LayoutInflater layoutInflater, int layoutResId, ViewGroup parent, boolean attachToRoot) {
        return layoutInflater.inflate(layoutResId, parent, attachToRoot);
    }

    public static int directionOf(float value) {
        // Positive values give 2, and zero or negative values give 1: 0.5f gives 2, while 0f and
        // -3f give 1.
        return value > 0 ? 2 : 1;
    }
}
