/*
 * IpProbeCallback reads a download's stop, finish and range state through this and hands over a
 * response or a failure.
 */
package com.norbelor.download;

import org.apache.http.HttpResponse;

public interface RangeCallback{
	void onFailed(int statusCode, String statusLine);
	void onConnected(HttpResponse resp);
	boolean isStopped();
	boolean isFinished();
	boolean isSupportRange();
	long getStart();
	long getEnd();
}
