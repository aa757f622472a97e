package com.dormetix.sdk.deliveryad;

/**
 * Id of the exit-game text resource.
 */
public final class R$string {
  public static final int ad_exit_game=0x7f0700a0;
}
