/*
 * Checked exception that carries an integer status code beside its message; constructors given no
 * code keep the default of 500.
 */
package com.dormetix.sdk.b.b.error;

public class ApiException extends Exception {

	private int statusCode = 500;

	public ApiException(int statusCode, String msg) {
		super(msg);
		this.statusCode = statusCode;
	}
	
	public ApiException(String msg){
		super(msg);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public ApiException(Throwable throwable) {
		super(throwable);
	}

}
