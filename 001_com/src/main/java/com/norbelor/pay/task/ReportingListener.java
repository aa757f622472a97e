/*
 * PayCallback that logs each outcome with the group and provider ids given to setIds. It then
 * forwards the outcome unchanged to PayTask.clientCallback when one is set.
 */
package com.norbelor.pay.task;

import com.norbelor.pay.PayCallback;
import com.norbelor.pay.PaySdk;

import java.util.HashMap;
import java.util.Map;

public final class ReportingListener implements PayCallback
{
	private String group;
	private String providerId;

	/**
	 * PayTask creates the single shared instance.
	 */
	protected ReportingListener()
	{
	}

	public void onCoinsUpdated(long coins)
	{
		report(0);
		if (PayTask.clientCallback != null)
		{
			PayTask.clientCallback.onCoinsUpdated(coins);
		}
	}

	public void onError(int code, String message)
	{
		// Code 99 is logged as status 2, but the forwarded code stays 99.
		report(code == 99 ? 2 : code);
		if (PayTask.clientCallback != null)
		{
			PayTask.clientCallback.onError(code, message);
		}
	}

	public void setIds(String gameId, String providerId)
	{
		this.group = gameId;
		this.providerId = providerId;
	}

	private void report(int status)
	{
		Map map = new HashMap(3);
		map.put("G", group);
		map.put("P", providerId);
		map.put("S", String.valueOf(status));
		PaySdk.logger.putAll("GI4", map);
	}
}
