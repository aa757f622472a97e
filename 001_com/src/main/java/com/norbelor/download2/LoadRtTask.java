/*
 * UpdateCallbackAdapter.onStatus posts this Runnable to the main handler to perform the actual
 * runtime load once the update service reports a status. It hands its saved arguments to
 * RtLoadHelper.loadRtInternal, taking the context from the host activity's application context
 * rather than from RtLoaderConfig.
 */
package com.norbelor.download2;

import android.app.Activity;
import android.content.Intent;

class LoadRtTask implements Runnable {
	final UpdateCallbackAdapter listener;

	private final Activity hostActivity;

	private final RtCallback loadCallback;

	private final RtInterface rtInterface;

	private final Intent hostIntent;

	private final boolean debugFlag;

	private final String callbackTag;

	LoadRtTask(final UpdateCallbackAdapter listener, Activity hostActivity,
			RtCallback callback, RtInterface rtInterface, Intent hostIntent,
			boolean debug, final String callbackTag) {
		this.listener = listener;
		this.hostActivity = hostActivity;
		this.loadCallback = callback;
		this.rtInterface = rtInterface;
		this.hostIntent = hostIntent;
		this.debugFlag = debug;
		this.callbackTag = callbackTag;
	}

	@Override
	public void run() {
		RtLoadHelper.loadRtInternal(hostActivity.getApplicationContext(),
				loadCallback, rtInterface, hostActivity, hostIntent,
				debugFlag, callbackTag);
	}
}
