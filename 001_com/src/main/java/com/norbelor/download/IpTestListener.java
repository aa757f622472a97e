/*
 * Receives candidate IP URLs; testUrl returns true to stop further addresses being tried.
 */
package com.norbelor.download;

public interface IpTestListener{
	boolean testUrl(String url, String host);
	void onFailure(int statusCode, String statusLine);
}
