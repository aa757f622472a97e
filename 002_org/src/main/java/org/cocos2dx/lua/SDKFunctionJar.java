/*
 * Holds the static entry points that Lua calls in Java, plus the callback that sends results back
 * to Lua. luaCallJavaCreateObj creates the single instance once. Its constructor stores a
 * SdkDownloadPhotoUrl in mSDKFackBook with this instance as the callback, so icon downloads
 * started by LuaCallJavaDownIcon end in sendDataToLua. The other methods return fixed version and
 * channel values, or device facts chosen by an event code.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.zenvenix.tools.DownloadFaceBook;
import org.zenvenix.tools.SdkDownloadPhotoUrl;
import org.zenvenix.tools.implement.SDKDataUpLoadCallBack;
import org.zenvenix.tools.implement.SDKImplements;

public class SDKFunctionJar implements SDKDataUpLoadCallBack {
	public static final String TAG = "AppActivity_OULA";
	public static final int JAVA_TO_C_CHANNEL_INIT_ = 9871;
	public static final int JAVA_TO_C_CHANNEL_LOGIN_ = 9872;
	public static final int JAVA_TO_C_PayCallBack_C = 9873;
	static String hostIPAdress = "0.0.0.0";
	static Activity pAcivity;
	static SDKFunctionJar sdkFunctionJar;
	static SDKImplements mSDKFackBook;
	public static void luaCallJavaCreateObj() {
		if (sdkFunctionJar == null) {
			sdkFunctionJar = new SDKFunctionJar();
		}
		return;
	}

	public SDKFunctionJar() {
		F.E(TAG, "AppActivity create");
		// mSDKFackBook is static, so every later LuaCallJavaDownIcon uses this callback path.
		mSDKFackBook = new SdkDownloadPhotoUrl(this);
	}

	final static String[] channelstr = { "google" };

	@Override
	public void sendDataToLua(final String function, final String data) {
		F.E(TAG, "sendDataToLua function=" + function + "  data =" + data);
		// function names a Lua global, and data is passed to it as a single string. Lua must run
		// on the GL thread, not on the handler's thread that delivers the data.
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, data);
			}
		});
		return;
	}

	public static String LuaCallJavaGetVersion() {
		F.E(TAG, "LuaCallJavaGetVersion");
		return "2.4.6.10";
	}

	public static int LuaCallJavaGetChannelId() {
		return 10070;
	}
	public static String channelidall = "OULA_CHANNEL";
	public static String CHANNELIDALL_S = "";
	/**
	 * Event 2 gives the device model, 3 the Android release and 6 the channel string. Any other
	 * code, or a null or empty value, gives "unknown"; for example, event 4 returns "unknown".
	 */
	public static String LuaCallJavaPhongData(int event) {
		String dat = "unknown";

		switch (event) {
		case 2:
			dat = android.os.Build.MODEL;
			break;
		case 3:
			dat = android.os.Build.VERSION.RELEASE;
			break;
		case 6:
			dat = "OULA_CHANNEL";
			break;
		}

		if (dat == null || dat.equals("")) {
			dat = "unknown";
		}
		F.E(TAG, "CToJavaPhongData  event =" + event + "  dat=" + dat);

		return dat;
	}
	public static void LuaCallJavaDownIcon(String iconurl,String iconfilename,String strPath)
	{
		F.E(TAG, "LuaCallJavaDownIcon="+iconfilename +"-----"+iconurl);
		if(mSDKFackBook == null)
		{
			F.E(TAG, "  mSDKFackBook = null ");
			// Before luaCallJavaCreateObj has run, the file is saved by the three-argument
			// DownloadFaceBook and nothing here reports back to Lua.
			DownloadFaceBook dfb=new DownloadFaceBook(iconurl,iconfilename,strPath);
			dfb.start();
			return;
		}
		// Through mSDKFackBook the saved path reaches Lua's JavaCallLuaPhotoFinish.
		mSDKFackBook.downloadUserIcon(iconurl, new java.io.File(strPath, iconfilename).getPath());
	}
}
