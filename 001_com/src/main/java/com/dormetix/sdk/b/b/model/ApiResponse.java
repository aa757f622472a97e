/*
 * Builds a JSON response object that holds code, msg and data both as public fields and as JSON
 * keys; success means code 0 and msg OK.
 */
package com.dormetix.sdk.b.b.model;

import org.json.JSONObject;

import com.dormetix.sdk.b.b.error.ApiException;

public class ApiResponse extends JSONObject {

	public int code;
	public String msg;
	public Object data;
	
	public ApiResponse(Object data) {
		this(0, "OK", data);
	}
	
	public ApiResponse(int code, String msg) {
		this(code, msg, null);
	}
	
	/**
	 * Takes the exception's status code, which is 500 unless one was given.
	 */
	public ApiResponse(ApiException e) {
		this(e.getStatusCode(), e.getMessage());
		e.printStackTrace();
	}

	/**
	 * A null msg becomes an empty string, and a null data removes the data key because
	 * JSONObject.put drops null values; any failure while putting is only printed.
	 */
	ApiResponse(int code, String msg, Object data) {
		try {
			if (msg == null) {
				msg = "";
			}
			this.code = code;
			this.msg = msg;
			this.data = data;

			put("code", code);
			put("msg", msg);
			put("data", data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
