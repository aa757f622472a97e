/*
 * Holds one payment provider (id, name, items text) built from a "pplist" entry in
 * BillingApi.fetchProviders, and is Parcelable through ProviderCreator.
 */
package com.norbelor.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Provider implements Parcelable {
	
	public static final int PROVIDER_GOOGLE = 0;
	public static final int PROVIDER_MOBVISTA = 1;
	public static final int PROVIDER_EGGAME = 2;
	public static final Parcelable.Creator CREATOR = new ProviderCreator();
	public int id;
	public String items;
	public String name;

	public Provider(int id) {
		this.id = id;
	}
	
	/**
	 * Missing keys leave id 0 and name or items as empty strings.
	 */
	public Provider(JSONObject jsonObject) {
		this.id = jsonObject.optInt("ppid");
		this.name = jsonObject.optString("name");
		this.items = jsonObject.optString("items");
	}

	public Provider() {
	}
	
	/**
	 * Reads in writeToParcel's order: id, name, items; changing one order without the other
	 * corrupts the object.
	 */
	protected Provider(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.items = in.readString();
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.items);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
