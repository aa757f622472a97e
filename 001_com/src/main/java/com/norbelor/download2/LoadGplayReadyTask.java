/*
 * RtLoadHelper.loadRt2 posts this Runnable to the main handler as a fallback load step. It is
 * stored in RtLoadHelper.pendingRunnable so UpdateCallbackAdapter can remove it when a status or
 * message arrives first. When it runs, it asks the update service whether it is initialized. If
 * not, all service work is cancelled. If so, and the service was reported available when the task
 * was posted, it loads the runtime through RtLoadHelper.loadRtInternal with the context saved in
 * RtLoaderConfig.
 */
package com.norbelor.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.update.service.ISdkRuntimeService;

class LoadGplayReadyTask implements Runnable {
	private final ISdkRuntimeService updateService;

	private final boolean serviceReady;

	private final RtCallback loadCallback;

	private final RtInterface rtInterface;

	private final Activity hostActivity;

	private final Intent hostIntent;

	private final boolean debugFlag;

	private final String callbackTag;

	LoadGplayReadyTask(final ISdkRuntimeService updateService, boolean ready, RtCallback callback,
			RtInterface rtInterface, Activity hostActivity, Intent hostIntent,
			boolean debug, String callbackTag) {
		this.updateService = updateService;
		this.serviceReady = ready;
		this.loadCallback = callback;
		this.rtInterface = rtInterface;
		this.hostActivity = hostActivity;
		this.hostIntent = hostIntent;
		this.debugFlag = debug;
		this.callbackTag = callbackTag;
	}

	@Override
	public void run() {
		// A RemoteException from the service calls is only printed, so no failure reaches the
		// callback from this task. When the service is initialized but serviceReady was false, the
		// task does nothing.
		try {
			if (!updateService.isInitialized()) {
                updateService.cancelAll();
            } else if (serviceReady) {
            	Context appContext = RtLoaderConfig.getAppContext();
            	
            	RtLoadHelper.loadRtInternal(appContext,
            			loadCallback, rtInterface, hostActivity, hostIntent,
            			debugFlag, callbackTag);
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
