/*
 * Handler that posts one reusable runnable after a delay and calls onIdle on its looper if
 * cancelIdle does not remove it first.
 */
package com.norbelor.lib.database;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayedHandler extends Handler {
	private Runnable runnable;

	public DelayedHandler(Looper looper) {
		super(looper);
		runnable = new HandlerRunnable(this);
	}

	public void scheduleIdle(long msDelay) {
		postDelayed(runnable, msDelay);
	}

	public void cancelIdle() {
		removeCallbacks(runnable);
	}

	public abstract void onIdle();
}
