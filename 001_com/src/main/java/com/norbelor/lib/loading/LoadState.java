/*
 * Load states; LoadMoreView shows its content only for LOADING.
 */
package com.norbelor.lib.loading;

public enum LoadState {
    NORMAL,
    END,
    LOADING,
    ERROR
}
