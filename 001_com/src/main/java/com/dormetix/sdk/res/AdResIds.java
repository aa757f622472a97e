/*
 * Holds one hard-coded integer resource id constant, ad_close_tip.
 */
package com.dormetix.sdk.res;

public final class AdResIds {

	public static final int ad_close_tip = 2131165343;
}
