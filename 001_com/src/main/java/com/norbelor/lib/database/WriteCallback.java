/*
 * onComplete receives a row id or an affected-row count, depending on the operation.
 */
package com.norbelor.lib.database;

public interface WriteCallback {
	void onStart();
	void onComplete(long result);
}
