/*
 * Fixed integer constants named after resources, kept as compile-time values.
 */
package com.norbelor.pay;

public final class PayResources {
    public static final int hola_pay_swipe_refresh_colors = 0x7f060001;
    public static final int com_accountkit_phone_country_codes = 0x7f060000;
}
