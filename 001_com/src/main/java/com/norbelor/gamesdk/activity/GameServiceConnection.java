/*
 * Connects the update service to the game activity. The first connection stamps timeMark and
 * stores the stub. It then tells the runtime controller, sets auto-update from engine readiness,
 * resets or pauses the package's task, and dispatches the launch mode. Later connections only
 * store the new stub. serviceConnected is set after that first setup even if the setup threw.
 */
package com.norbelor.gamesdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norbelor.common.DebugLog;
import com.norbelor.update.service.SdkRuntimeStub;

class GameServiceConnection implements ServiceConnection{
	final GameRunnerBaseActivity activity;
	GameServiceConnection(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clears the stub; a later reconnect brings it back without starting the load again.
		activity.updateService=null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if(activity.serviceConnected){
			DebugLog.d(GameRunnerBaseActivity.TAG, "onServiceConnected() mConnet...");
			activity.updateService=SdkRuntimeStub.asInterface(service);
			return;
		}
		
		activity.timeMark=System.currentTimeMillis();
		activity.updateService=SdkRuntimeStub.asInterface(service);
		
		try{
			DebugLog.d(GameRunnerBaseActivity.TAG, "onServiceConnected() call..."+activity.gameConfig.gameName);
			
			activity.runtimeController.onServiceConnected();
			activity.updateService.setAutoUpdate(activity.isEngineReady());
			// A task already running for the package is reset; any other task is paused.
			if(activity.updateService.isTaskRunning(activity.gameConfig.pkg)){
				activity.updateService.reset();
			}else{
				activity.updateService.pause();
			}
			
			activity.dispatchLaunchMode(activity.runtimeType);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		activity.serviceConnected=true;
		
	}

}
