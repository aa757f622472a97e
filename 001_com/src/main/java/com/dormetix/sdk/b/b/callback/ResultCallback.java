/*
 * Delivers a call's outcome: arbitrary data on success, an ApiException on failure.
 */
package com.dormetix.sdk.b.b.callback;

import com.dormetix.sdk.b.b.error.ApiException;

public interface ResultCallback {

	void onSuccess(Object data);

	void onError(ApiException e);
}
