/*
 * Parcelable.Creator behind Provider.CREATOR: createFromParcel rebuilds a Provider through its
 * Parcel constructor and newArray allocates an empty array of the requested size.
 */
package com.norbelor.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ProviderCreator implements Parcelable.Creator<Provider> {
	
	@Override
	public Provider createFromParcel(Parcel source) {
		return createProvider(source);
	}

	@Override
	public Provider[] newArray(int size) {
		return newProviderArray(size);
	}
	
	public Provider createProvider(Parcel source) {
		return new Provider(source);
	}
	
	public Provider[] newProviderArray(int size) {
		return new Provider[size];
	}
	
}
