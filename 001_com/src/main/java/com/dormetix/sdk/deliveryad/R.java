package com.dormetix.sdk.deliveryad;

public final class R {
  /**
   * Drawable resource ids. Each value must match the packaged resources.
   */
  public static final class drawable {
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

  /**
   * View ids used by the ad layouts. Each value must match the packaged resources, or view lookups
   * fail.
   */
  public static final class id {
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

  /**
   * Layout ids for the two ad activities.
   */
  public static final class layout {
    public static final int activity_ad_delivery=0x7f040019;
    public static final int activity_ad_exit=0x7f04001a;
  }

  /**
   * Id of the exit-game text resource.
   */
  public static final class string {
    public static final int ad_exit_game=0x7f0700a0;
  }

  /**
   * Id of the SDK's theme style.
   */
  public static final class style {
    public static final int HolaStyle=0x7f0a00eb;
  }
}
