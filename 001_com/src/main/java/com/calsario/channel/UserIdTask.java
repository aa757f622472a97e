/*
 * Runnable posted by getUserId that asks the provider for a user id through the manager's
 * recordCall.
 */
package com.calsario.channel;

import android.content.Context;

class UserIdTask implements Runnable {

	final ChannelManager owner;
	private final Context context;

	UserIdTask(ChannelManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		owner.recordCall(context, "call_user_id");
	}
}
