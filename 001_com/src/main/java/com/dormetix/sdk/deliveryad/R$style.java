package com.dormetix.sdk.deliveryad;

/**
 * Id of the SDK's theme style.
 */
public final class R$style {
  public static final int HolaStyle=0x7f0a00eb;
}
