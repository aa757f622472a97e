/*
 * A service callback, registered by RtLoadHelper.loadRt2, that turns status, message and progress
 * notifications into tasks on the main-looper handler. A status or message first removes the
 * pending LoadGplayReadyTask so the fallback load does not also run. It then posts a load or an
 * error report, if the RtCallback is still active.
 */
package com.norbelor.download2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.norbelor.update.service.RtFunctionCallbackStub;

class UpdateCallbackAdapter extends RtFunctionCallbackStub {
	
	private final RtInterface rtInterface;
	
	private final Activity hostActivity;
	
	private final Intent hostIntent;
	
	long extraBytes;
	
	long totalBytes;
	
	long downloadedBytes;
	
	private final Handler mainHandler;
	
	private final RtCallback loadCallback;
	
	private final boolean debugFlag;
	
	private final String callbackTag;
	
	/**
	 * A single ProgressNotifier reused for every progress update; it reads the byte fields when it
	 * runs.
	 */
	Runnable progressRunnable;
	
	UpdateCallbackAdapter(Handler mainHandler, RtCallback callback, Activity hostActivity, RtInterface rtInterface, Intent hostIntent, boolean debug, String callbackTag){
		super();
		this.mainHandler = mainHandler;
		loadCallback = callback;
		this.hostActivity = hostActivity;
		this.rtInterface = rtInterface;
		this.hostIntent = hostIntent;
		this.debugFlag = debug;
		this.callbackTag = callbackTag;
		progressRunnable = new ProgressNotifier(this, loadCallback);
	}

	@Override
	public void onStatus(int status) {
		// The status value itself is not examined, so any status leads to a load attempt.
		if (RtLoadHelper.pendingRunnable != null) {
			mainHandler.removeCallbacks(RtLoadHelper.pendingRunnable);
		}
		if(loadCallback.isActive(0, null, null)){
			mainHandler.post(new LoadRtTask(this, hostActivity, loadCallback, rtInterface, hostIntent, debugFlag, callbackTag));
		}
	}

	@Override
	public void onMessage(int errCode, String str) {
		if (RtLoadHelper.pendingRunnable != null) {
			mainHandler.removeCallbacks(RtLoadHelper.pendingRunnable);
		}
		if(loadCallback.isActive(0, null, null)){
			mainHandler.post(new ReportErrorTask(this, loadCallback, errCode, str));
		}
	}

	@Override
	public void onProgress(long progress, long total, long version) {
		// The fields are written before posting, so if several updates arrive before the notifier
		// runs, each queued run reports the latest values.
		downloadedBytes = progress;
		totalBytes = total;
		extraBytes = version;
		if(loadCallback.isActive(0, null, null)){
			mainHandler.post(progressRunnable);
		}
	}

}
