package com.norbelor.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver that registers itself at runtime for the filter its subclass gives.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    private Context registeredContext;

    protected abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        if (registeredContext == null) {
            registeredContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            registeredContext.registerReceiver(this, getIntentFilter());
        }
    }
}
