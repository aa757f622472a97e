/*
 * Holds a balance amount and its currency label, defaulting to Credit and zero.
 */
package com.dormetix.sdk.b.b.model;

public class CreditBalance {
	public String currency = "Credit";
	public int balance = 0;
}
