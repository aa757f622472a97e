/*
 * Lets a task report completion to its queue and ask whether downloading may proceed.
 */
package com.norbelor.download;

public interface QueueCallback {
	public void onQueueEmpty();

	public boolean canDownload();

}
