/*
 * Downloads a user icon and reports its saved path to Lua. downloadUserIcon runs the parent's
 * version, then starts a DownloadFaceBook thread that posts back to mHandler. On message 7778, the
 * handler wraps msg.obj as {"path": ...} and passes it on through mSdkCallBack.photoCallBack.
 */
package org.zenvenix.tools;

import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lua.F;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvenix.tools.implement.SDKDataUpLoadCallBack;
import org.zenvenix.tools.implement.SDKImplements;

public class SdkDownloadPhotoUrl extends SDKImplements {
	public static final String TAG = "SDKFackBook";
	private static final int PAY_SEND = 1234;
	int facebookicon = 225;
	String iconurl = "";

	public SdkDownloadPhotoUrl(SDKDataUpLoadCallBack act) {
		super(act);
		
	}

	/**
	 * The handler binds to the constructing thread's looper, so the callback toward Lua starts on
	 * that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			F.I(TAG, "Handler = "+ msg.what);
			switch (msg.what) {
			case 7778:
				String path = (String) msg.obj;
				try {
					JSONObject js = new JSONObject();
					js.put("path", path);
					mSdkCallBack.photoCallBack(0, js.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case PAY_SEND:
				break;
			default:
				break;
			}
		}

	};

	
	@Override
	public void downloadUserIcon(String iconUrl,String iconfilename) {
		super.downloadUserIcon(iconUrl,iconfilename);
		DownloadFaceBook dfb=new DownloadFaceBook(iconUrl,mHandler,iconfilename);
		dfb.start();
	}

}
