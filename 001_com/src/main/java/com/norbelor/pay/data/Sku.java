/*
 * Plain holder for one purchasable item shown by ProductAdapter; coins is parsed from a string.
 */
package com.norbelor.pay.data;

public class Sku {

	public long coins;
	public String description;
	public String id;
	public String price;

	public Sku(String id, String price, String coins, String description) {
		this.id = id;
		this.price = price;
		// Any parse failure, such as "abc" or null, leaves coins at 0.
		try {
			this.coins = Long.parseLong(coins);
		} catch (Throwable e) {
		}
		this.description = description;
	}
}
