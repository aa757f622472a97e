/*
 * Collects one snapshot of device and locale details in the constructor and renders it either as a
 * dash-joined string (toString) or as a JSON object (toJson); there are no setters, so values
 * never change after construction.
 */
package com.norbelor.pay.data;

import android.content.Context;
import android.os.Build;

import com.norbelor.pay.task.Request;
import com.norbelor.pay.util.DeviceInfo2;

import org.json.JSONObject;

import java.io.Serializable;

public class ClientInfo implements Serializable {

	/**
	 * Each field takes what the named DeviceInfo2 method returns: imsi holds getVersionName's
	 * result, netStatus getUniqueId's and localCountry getNetworkType's. resolution reads
	 * Request.SCREEN_WIDTH and SCREEN_HEIGHT, so those must be set first; 1080 and 1920 give
	 * "1080x1920".
	 */
	public ClientInfo(Context context) {
		deviceId = DeviceInfo2.getDeviceFingerprint(context);
		imei = DeviceInfo2.getImei(context);
		imsi = DeviceInfo2.getVersionName(context);
		// Release and API level joined by a colon, e.g. release "9" with SDK 28 gives "9:28".
		systemOs = Build.VERSION.RELEASE + ":" + Build.VERSION.SDK_INT;
		productModel = Build.MODEL;
		phoneModel = Build.BRAND;
		netStatus = DeviceInfo2.getUniqueId(context);
		localCountry = DeviceInfo2.getNetworkType(context);
		resolution = Request.SCREEN_WIDTH + "x" + Request.SCREEN_HEIGHT;
		language = DeviceInfo2.getLanguage2();
		timezone = DeviceInfo2.getTimeZoneInfo();
	}
	
	private ClientInfo() {
	}
	
	@Override
	public String toString() {
		// Fields are joined with '-' in declaration order, so a value that itself contains '-'
		// cannot be split back unambiguously.
		StringBuilder sb = new StringBuilder();
		sb.append(this.deviceId).append('-')
		.append(this.imei).append('-')
		.append(this.imsi).append('-')
		.append(this.systemOs).append('-')
		.append(this.productModel).append('-')
		.append(this.phoneModel).append('-')
		.append(this.netStatus).append('-')
		.append(this.localCountry).append('-')
		.append(this.resolution).append('-')
		.append(this.language).append('-')
		.append(this.timezone);
		return sb.toString();
	}
	
	public String toJson() {
		StringBuilder sb = new StringBuilder();
		// Built by hand in field order; each value is quoted as a JSON string.
		sb.append("{")
		.append("\"device_id\":").append(JSONObject.quote(deviceId)).append(",")
		.append("\"imei\":").append(JSONObject.quote(imei)).append(",")
		.append("\"imsi\":").append(JSONObject.quote(imsi)).append(",")
		.append("\"system_os\":").append(JSONObject.quote(systemOs)).append(",")
		.append("\"product_model\":").append(JSONObject.quote(productModel)).append(",")
		.append("\"phone_model\":").append(JSONObject.quote(phoneModel)).append(",")
		.append("\"net_status\":").append(JSONObject.quote(netStatus)).append(",")
		.append("\"local_country\":").append(JSONObject.quote(localCountry)).append(",")
		.append("\"resolution\":").append(JSONObject.quote(resolution)).append(",")
		.append("\"language\":").append(JSONObject.quote(language)).append(",")
		.append("\"timezone\":").append(JSONObject.quote(timezone)).append("}");
		return sb.toString();
	}

	private String deviceId;
	private String imei;
	private String imsi;
	private String systemOs;
	private String productModel;
	private String phoneModel;
	private String netStatus;
	private String localCountry;
	private String resolution;
	private String language;
	private String timezone;
}
