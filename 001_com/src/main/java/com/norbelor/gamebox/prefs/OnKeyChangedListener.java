package com.norbelor.gamebox.prefs;

/**
 * A listener notified when a preference key changes.
 */
public interface OnKeyChangedListener {
    void onKeyChanged(String key);
}
