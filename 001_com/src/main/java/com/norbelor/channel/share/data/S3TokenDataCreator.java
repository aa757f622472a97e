/*
 * Rebuilds S3TokenData from a parcel through its protected constructor and allocates typed arrays
 * for the parcel framework.
 */
package com.norbelor.channel.share.data;

import android.os.Parcel;
import android.os.Parcelable;

final class S3TokenDataCreator implements Parcelable.Creator {
	
	 @Override
	 public S3TokenData createFromParcel(Parcel in) {
		 return new S3TokenData(in);
	 }

	 @Override
	 public S3TokenData[] newArray(int size) {
		 return new S3TokenData[size];
	 }

}
