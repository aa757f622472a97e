/*
 * Receives callbacks from the gplay service and only logs them. A STOP_PRELOAD_GAME call that has
 * arguments has its RESULT integer read and, with debug logging on, logged as whether it equals 1.
 * Every path returns null.
 */
package com.norbelor.gamesdk.activity;

import com.norbelor.common.DebugLog;
import com.selrevia.gplay.callback.ICallback;

import java.util.Map;

class CancelPreloadCallback implements ICallback{
	final GameRunnerBaseActivity activity;
	CancelPreloadCallback(GameRunnerBaseActivity destination){
		activity=destination;
	}
	@Override
	public Object onCallback(String method, Map args) {
		if(DebugLog.isEnabled()){
			DebugLog.d("http","onCallback from : "+method);
		}
		if(method==null)return null;
		
		if("STOP_PRELOAD_GAME".equals(method)&&args!=null){
			Integer code=(Integer)args.get("RESULT");
			if(DebugLog.isEnabled()){
				DebugLog.d("http","onCallback cancel game down : "+(code.intValue()==1));
			}
		}
		
		return null;
	}

}
