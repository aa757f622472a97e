/*
 * Final class declaring no fields or methods.
 */
package com.norbelor.pay;

public final class PaySdkUtils {
}
