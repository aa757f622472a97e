/*
 * Contract for a view that displays or hides a loading state.
 */
package com.norbelor.lib.loading;

public interface Loadable {
    public void setLoading(boolean loading);
    public boolean isLoading();
    public void setState(LoadState state);
}
