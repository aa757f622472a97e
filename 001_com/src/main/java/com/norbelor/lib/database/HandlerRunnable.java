/*
 * Runnable that calls onIdle on the handler it was built with.
 */
package com.norbelor.lib.database;

class HandlerRunnable implements Runnable {
	final DelayedHandler handler;

	HandlerRunnable(DelayedHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.onIdle();
	}
}
