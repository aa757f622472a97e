/*
 * Runnable posted to the main looper by GameApi.vibrate; it vibrates for delay milliseconds only
 * when the app holds the VIBRATE permission, and it prints and drops any exception.
 */
package com.dormetix.sdk.api.bridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

/**
 * 震动任务
 */
final class VibrateTask implements Runnable {
	
	final int delay;
	
	VibrateTask(int delay){
		this.delay = delay;
	}
	
	@Override
	public void run() {
		try {
			int result = GameApi.getActivity().getPackageManager().checkPermission(Manifest.permission.VIBRATE, GameApi.getActivity().getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED) {
				Vibrator vibrator = (Vibrator) GameApi.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(delay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
