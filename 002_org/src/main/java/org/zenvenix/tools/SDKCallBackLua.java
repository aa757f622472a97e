/*
 * Forwards a finished photo download to Lua by calling sendDataToLua with the global name
 * JavaCallLuaPhotoFinish and the given data; state is ignored and the return value is always -1.
 */
package org.zenvenix.tools;

import android.os.Handler;

import org.cocos2dx.lua.F;
import org.zenvenix.tools.implement.SDKDataUpLoadCallBack;

public class SDKCallBackLua {
	public static final String TAG = "SDKCallBack";
	SDKDataUpLoadCallBack activityBack;
	Handler pHandler;

	public SDKCallBackLua(SDKDataUpLoadCallBack activityBack) {
		this.activityBack = activityBack;
	}

	public int photoCallBack(int state, String data) {
		F.E(TAG, "photoCallBack = " + data);
		activityBack.sendDataToLua("JavaCallLuaPhotoFinish", data);
		return -1;
	}
	
	
}
