/*
 * Holds temporary S3 upload credentials together with the bucket, key prefix and public domain,
 * and passes them between components as a Parcelable. fromJson Base64-decodes the "token" field
 * and splits it on colons into six fields in a fixed order. The parcel constructor and
 * writeToParcel carry the same six strings in one shared order.
 */
package com.norbelor.channel.share.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import android.util.Base64;

import java.net.URLDecoder;

import org.json.JSONObject;

public class S3TokenData implements Parcelable {
	
	 private static final String TAG = S3TokenData.class.getSimpleName();
	 
	public String accessKeyId;
	public String secretAccessKey;
	public String sessionToken;
	public String domain;
	public String fileKey;
	public String bucket;
	
	public static S3TokenData fromJson(JSONObject json){
		S3TokenData token = null;
    	String tokenBase64 = json.optString("token");
    	// optString returns an empty string for a missing key, so a missing or empty token gives
    	// null instead of an object.
    	if (!TextUtils.isEmpty(tokenBase64)) {
    		token = new S3TokenData();
    		// decoded token is "domain:fileKey:bucket:accessKeyId:secretAccessKey:sessionToken"
    		String[] items = new String(Base64.decode(tokenBase64, Base64.DEFAULT)).split(":");
    		// A decoded string with fewer than six colon-separated parts makes these index reads
    		// throw ArrayIndexOutOfBoundsException. URL-decoding the domain lets it hold a colon
    		// in encoded form without adding a split.
    		token.domain = URLDecoder.decode(items[0]);
        	token.fileKey = items[1];
        	token.bucket = items[2];
        	token.accessKeyId = items[3];
        	token.secretAccessKey = items[4];
        	token.sessionToken = items[5];
		}
    	return token;
	}
	
	public S3TokenData() {
	}
	
	protected S3TokenData(Parcel in) {
		// These reads must follow the exact order that writeToParcel uses; changing one order
		// without the other swaps field values.
		domain = in.readString();
		fileKey = in.readString();
		bucket = in.readString();
		accessKeyId = in.readString();
		secretAccessKey = in.readString();
		sessionToken = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(domain);
		dest.writeString(fileKey);
		dest.writeString(bucket);
		dest.writeString(accessKeyId);
		dest.writeString(secretAccessKey);
		dest.writeString(sessionToken);
	}
	
	public static final Creator CREATOR = new S3TokenDataCreator();

}
