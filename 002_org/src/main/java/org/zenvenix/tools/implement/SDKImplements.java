/*
 * Abstract base for SDK integrations; its constructor wraps the supplied callback in an
 * SDKCallBackLua kept in mSdkCallBack.
 */
package org.zenvenix.tools.implement;

import android.os.Handler;

import org.cocos2dx.lua.SDKFunctionJar;
import org.zenvenix.tools.SDKCallBackLua;

public abstract class  SDKImplements {
	public Handler pHandler;
	
	public SDKFunctionJar pActivity;
	public  SDKCallBackLua mSdkCallBack;
	int channelid;
	
	//构造函数
	public  SDKImplements(SDKDataUpLoadCallBack activityBack) {
		mSdkCallBack=new SDKCallBackLua(activityBack);
	}
	
	/**
	 * Empty default body, so subclasses override it only when needed.
	 */
	public void downloadUserIcon(String snsType, String uniqueID) {}
}
