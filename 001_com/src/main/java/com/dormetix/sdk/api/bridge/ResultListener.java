package com.dormetix.sdk.api.bridge;

import com.dormetix.sdk.b.b.model.ApiResponse;

/**
 * listener for async call result
 */
public interface ResultListener {
    /**
     * Receives the outcome of an async dispatch as one ApiResponse.
     */
    void onResult(ApiResponse response);
}
