package com.dormetix.sdk.deliveryad;

/**
 * Drawable resource ids. Each value must match the packaged resources.
 */
public final class R$drawable {
  public static final int ad_delivery_ad_cancel=0x7f02004b;
  public static final int ad_delivery_ad_close=0x7f02004c;
  public static final int ad_delivery_ad_exit=0x7f02004d;
  public static final int ad_delivery_ad_front_image=0x7f02004e;
  public static final int ad_delivery_ad_get=0x7f02004f;
  public static final int ad_delivery_ad_icon=0x7f020050;
  public static final int ad_delivery_ad_more=0x7f020051;
  public static final int ad_delivery_ad_star_full=0x7f020052;
  public static final int ad_delivery_ad_star_half=0x7f020053;
  public static final int ad_delivery_ad_star_outline=0x7f020054;
  public static final int ad_delivery_ad_yes=0x7f020055;
}
