package com.dormetix.sdk.b.b.model;

/**
 * The signed-in player as the bridge hands it to the game: filled by the app's AdApi, read by the
 * login reply and the log calls.
 */
public class AdConfig {

	public String userId = "";
	public String token = "";
	public String name = "";
	public String ageRange = "";
	public String gender = "";
	public String locale = "";
	public String country = "";
	public String region = "";
	public String avatar = "";

	public boolean avatarIsSilhouette;
	public int avatarWidth;
	public int avatarHeight;
	public boolean guest;

	public boolean showAd;
	public int impressionLimit;
	public int skipLimit;
	/** Login time in seconds. */
	public long time;
}
