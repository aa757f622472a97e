package com.dormetix.sdk.deliveryad;

/**
 * View ids used by the ad layouts. Each value must match the packaged resources, or view lookups
 * fail.
 */
public final class R$id {
  public static final int ad_delivery_ad_bottom_layout=0x7f0d0087;
  public static final int ad_delivery_ad_button_cancel=0x7f0d008a;
  public static final int ad_delivery_ad_button_get=0x7f0d0088;
  public static final int ad_delivery_ad_button_yes=0x7f0d0089;
  public static final int ad_delivery_ad_close=0x7f0d0085;
  public static final int ad_delivery_ad_description=0x7f0d008d;
  public static final int ad_delivery_ad_icon=0x7f0d0084;
  public static final int ad_delivery_ad_image=0x7f0d0083;
  public static final int ad_delivery_ad_image_ad=0x7f0d008b;
  public static final int ad_delivery_ad_start_1=0x7f0d008e;
  public static final int ad_delivery_ad_start_2=0x7f0d008f;
  public static final int ad_delivery_ad_start_3=0x7f0d0090;
  public static final int ad_delivery_ad_start_4=0x7f0d0091;
  public static final int ad_delivery_ad_start_5=0x7f0d0092;
  public static final int ad_delivery_ad_title=0x7f0d008c;
  public static final int ad_delivery_ad_top_layout=0x7f0d0086;
}
