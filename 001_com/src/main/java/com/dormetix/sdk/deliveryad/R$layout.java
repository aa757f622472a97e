package com.dormetix.sdk.deliveryad;

/**
 * Layout ids for the two ad activities.
 */
public final class R$layout {
  public static final int activity_ad_delivery=0x7f040019;
  public static final int activity_ad_exit=0x7f04001a;
}
