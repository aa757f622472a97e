/*
 * Runnable that sends an in-app broadcast with action com.norbelor.game.back. The broadcast
 * carries a game key and a background flag and goes out through the application context from
 * RtLoaderConfig.
 */
package com.norbelor.b.game;

import android.content.Context;
import android.content.Intent;

import com.norbelor.core.network.RtLoaderConfig;

class GameBackBroadcast implements Runnable {

	private final String gameKey;
	private final boolean background;

	GameBackBroadcast(String gameKey, boolean background) {
		this.gameKey = gameKey;
		this.background = background;
	}

	@Override
	public void run() {
		Context context = RtLoaderConfig.getAppContext();
		Intent intent = new Intent("com.norbelor.game.back");
		intent.putExtra("gamekey", gameKey);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("background", background);
		context.sendBroadcast(intent);
	}

}
