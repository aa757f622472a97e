/*
 * Copies the attribute arrays and attribute indexes of two custom views from the generated R
 * class.
 */
package com.norbelor.pay;

import com.beatbanker.pokerwin.R;

/**
 * Styleables of the pay widgets, taken from the generated R.
 */
public final class ResourceIds {
    /**
     * The int fields beside each array are positions in that array, used to read the matching
     * values from a TypedArray obtained with it.
     */
    public static final int[] DrawableSizableTextView = R.styleable.DrawableSizableTextView;
    public static final int DrawableSizableTextView_drawableWidth = R.styleable.DrawableSizableTextView_drawableWidth;
    public static final int DrawableSizableTextView_drawableHeight = R.styleable.DrawableSizableTextView_drawableHeight;
    public static final int[] MaxWidthView = R.styleable.MaxWidthView;
    public static final int MaxWidthView_maxWidth = R.styleable.MaxWidthView_maxWidth;
}
