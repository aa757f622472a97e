/*
 * Feeds runtime-engine load events into the game activity. isActive is false while paused for
 * runtime type 0, and for other types whenever name and version differ from the activity's engine.
 * Success, failure and progress update flags, analytics and stage timing. getService returns the
 * current update service, which is null after a disconnect.
 */
package com.norbelor.gamesdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.norbelor.download2.RtCallback;
import com.norbelor.common.DebugLog;
import com.norbelor.gamesdk.stats.Analytics;
import com.norbelor.gamesdk.storage.GameDataStore;
import com.norbelor.lib.http.NetworkUtil;
import com.norbelor.update.service.ISdkRuntimeService;

class RtLoadListener implements RtCallback{
	final GameRunnerBaseActivity activity;
	RtLoadListener(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public boolean isActive(int type, String name, String version) {
		boolean active=true;
		
		if(activity.runtimeType==0){
			if(activity.paused){
				active=false;
			}
		}else{
			if(!(name.equals(activity.engineName)&&version.equals(activity.engineVersionName))){
				active=false;
			}
		}
		
		return active;
	}
	@Override
	public void notifySuccess(int type,Object data) {
		Log.i(GameRunnerBaseActivity.TAG,"onLoadRtSuccess type "+type+",view is null: "+(data==null));
		
		activity.engineLoaded=true;
		
		// engineLoaded is set for every type, but the view reaches the activity only when the type
		// matches its runtime type.
		if(type==activity.runtimeType){
			activity.onEngineLoadResult(type, (View)data);
		}
	}
	@Override
	public void notifyStep(int type) {
		DebugLog.d(GameRunnerBaseActivity.TAG,"onLoadRtStart type "+type);
	}
	@Override
	public void notifyFail(int type, String info) {
		int errorCode=-1;
		Log.i(GameRunnerBaseActivity.TAG,"onLoadRtFail type "+type+info);
		
		activity.runtimeController.onLoadFail(type, info);
		activity.pendingAction=1;
		
		// The reported code is 1 for type 0, 2 for type 1, and stays -1 for any other type.
		if(type==0){
			errorCode=1;
		}else if(type==1){
			errorCode=2;
			Analytics.reportWarningDetail(activity.gameConfig.gameKey,info);
			activity.reportStageAbort();
		}
		
		Analytics.reportValue(activity.gameConfig.gameKey,errorCode);
		
		if(activity.paused){
			if(NetworkUtil.isWifiConnected(activity.getApplicationContext())){
				int totalWait = 5*1000;				
		        // resetFlag is post-incremented and never lowered here, so at most five relaunches
		        // are posted, each 5 seconds after a failure while paused on Wi-Fi.
		        if (activity.resetFlag++ < 5) {					
		        	new Handler(Looper.myLooper()).postDelayed(new RtRetryTask(this), totalWait);
					
				}				        
			}
		}
	}
	@Override
	public ISdkRuntimeService getService() {
		return activity.updateService;
	}
	@Override
	public void notifyProgress(long current, long total, long time) {
		DebugLog.d(GameRunnerBaseActivity.TAG,"onDownRtProgress : "+(int)(current*100/total));
		activity.runtimeController.onProgress(activity.runtimeType,current,total);
		
		if(activity.runtimeType==1){
			// The first report outside stage 2 turns stage1Time from a start stamp into a duration
			// (start 1000 and now 4000 give 3000). It adds that to the record with endState set to
			// 100 plus the old stage, then saves the record.
			if(activity.currentStage!=2&&!activity.exitPending){
				activity.stage2Time=System.currentTimeMillis();
				activity.stage1Time=activity.stage2Time-activity.stage1Time;
				if(activity.statsRecord!=null){
					activity.statsRecord.endState=100+activity.currentStage;
					activity.statsRecord.stageTime1+=activity.stage1Time;
					activity.statsRecord.computeTotal();
					GameDataStore.saveGameRecord(activity.statsRecord);
				}
				activity.currentStage=2;
			}
			// Steps over 100 feed min, max and mean: 200 then 400 give extraTimeA 200, extraTimeB
			// 400 and extraTimeC 300; an extraTimeA of 0 means unset.
			if(time>100){
				if(time<activity.extraTimeA||activity.extraTimeA==0){
					activity.extraTimeA=time;
				}
				if(time>activity.extraTimeB){
					activity.extraTimeB=time;
				}
				activity.bridgeTime+=time;
				activity.bridgeStep++;
				activity.extraTimeC=activity.bridgeTime/activity.bridgeStep;
			}
		}
	}

}
