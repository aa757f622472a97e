/*
 * Serializable holder for one ad's display and tracking data: text, rating, package, icon and
 * image URLs, impression and click log URLs, and the click target.
 */
package com.dormetix.sdk.deliveryad;

import java.io.Serializable;

public class AdInfo implements Serializable {
	public String adId;
	public String adTitle;
	public String description;
	public double rate;
	public String buttonText;
	public String packageName;
	public String impLogUrl;
	public String clickLogUrl;
	public String clickUrl;
	public String iconUrl;
	public String imgUrl;
	public int commentCount;
	public int layoutType;
	
	/**
	 * Prints only the title, description, rate and package name, one per line.
	 */
	@Override
	public String toString() {
		return "AdInfo: \nadTitle: " + adTitle + "\n" +
				"description: " + description + "\n" +
				"rate: " + rate + "\n" +
				"packageName: " + packageName;
	}
}
