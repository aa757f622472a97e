/*
 * Holds process-wide static paths and the application context for the runtime loader. init fills
 * these in once, and the loader classes then read them. init must run before the path getters,
 * because they append to fields that stay null until then; isInitialized reports this by checking
 * the stored context. The class also maps load error codes to names and builds update-service
 * URLs, which switch to a test host when DebugLog reports a test environment.
 */
package com.norbelor.core.network;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.norbelor.common.DebugLog;
import com.norbelor.common.DeviceHashUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class RtLoaderConfig {
	
	public static String loaderZipPath;
	
	public static String tempLoaderZipPath;
	
	public static String loaderDirPath;
	
	public static String hlLibDirPath;
	
	public static String gpLibDirPath;
	
	public static String engineCachePath;
	
	public static String tempCachePath;
	
	public static String appDataTag;
	
	private static String engineDir;
	
	private static Context appContext;

	/**
	 * 引擎加载状况，错误代码对应详细描述
	 * 
	 * @param errorCode notifyFail 中的错误码
	 * @return 对应错误码描述
	 */
	public static final String getLoadErrorMessage(int errorCode) {
	    // Codes 1 to 10 each map to a fixed name. Any other code, including 0 or a negative value,
	    // falls through to "UNKOWN". For example, 6 yields "RT_LOAD_JAR_NOT_FOUND".
	    switch (errorCode) {
	    case 1: {
	      return "RT_LOAD_MISS_ISDKRUNTIMESERVICE_BINDER";
	    }
	    case 2: {
	      return "RT_LOAD_UNKOWN_EXCEPTION";
	    }
	    case 3: {
	      return "RT_LOAD_TIMEOUT";
	    }
	    case 4: {
	      return "RT_LOAD_CONTEXT_NULL";
	    }
	    case 5: {
	      return "RT_LOAD_CLASS_NOT_FOUND";
	    }
	    case 6: {
	      return "RT_LOAD_JAR_NOT_FOUND";
	    }
	    case 7: {
	      return "RT_LOAD_NO_SUCH_METHOD_EXCEPTION";
	    }
	    case 8: {
	      return "RT_LOAD_ILLEGAL_ACCESS_EXCEPTION";
	    }
	    case 9: {
	      return "RT_LOAD_IVOCATION_TARGET_EXCEPTION";
	    }
	    case 10: {
	      return "RT_LOAD_FAIL_TO_CREATE_VIEW";
	    }
	    }
	    return "UNKOWN";
	  }
	
	public static boolean isInitialized(){
		return (appContext != null);
	}
	
	/**
	 * The context is stored first, so isInitialized turns true even if a later step throws. Loader
	 * paths live in the app's private "hola_loader" directory, while the two library directories
	 * are created under external storage.
	 */
	public static void init(Context context){
		appContext = context;
		File dir = context.getDir("hola_loader", Context.MODE_PRIVATE);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String loader_dir_path = dir.getAbsolutePath();
		// Guarantees a trailing separator so file names can be appended directly; for example,
		// getLoaderFilePath("x.jar") gives the directory followed by "x.jar".
		if(!loader_dir_path.endsWith("/") && !loader_dir_path.endsWith("\\")){
			loader_dir_path += "/";
		}
		loaderDirPath = loader_dir_path;
		loaderZipPath = loader_dir_path + "hola_loader.zip";
		tempLoaderZipPath = loader_dir_path + "hola_temploader.zip";
		// Holds the default locale's string form, such as "en_US", not a filesystem path.
		tempCachePath = Locale.getDefault().toString();
		appDataTag = DeviceHashUtils.getCpuAbi();
		
        RtLoaderConfig.hlLibDirPath = Environment.getExternalStorageDirectory() + "/rt/hllib/";
        File hlFile = new File(RtLoaderConfig.hlLibDirPath);
        if (!hlFile.exists())
            hlFile.mkdirs();
		RtLoaderConfig.gpLibDirPath = Environment.getExternalStorageDirectory() + "/rt/gplib/";
        File gpFile = new File(RtLoaderConfig.gpLibDirPath);
        if (!gpFile.exists())
        	gpFile.mkdirs();
	}
	
	/**
	 * The slash is appended to the stored field itself, so later getEngineDir calls also return
	 * the slashed value. A null directory is returned as null.
	 */
	public static String getEngineDirWithSeparator(){
		if(engineDir != null && !engineDir.endsWith("/")){
			engineDir += "/";
		}
		return engineDir;
	}
	
	public static String getEngineDir(){
		return engineDir;
	}
	
	public static void setEngineDir(String engine_dir){
		engineDir = engine_dir;
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	public static Resources getResources(){
		if (null == appContext) {
			return null;
		}
		return appContext.getResources();
	}
	
	public static String[] listAssets(String path){
		try {
			return appContext.getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getHllibPath(String libName){
		return hlLibDirPath + libName;
	}
	
	public static String getLoaderFilePath(String name){
		return loaderDirPath + name;
	}

	/**
	 * Each URL getter picks the host the same way and differs only in the path it appends.
	 */
	public static String getLatestEngineUrl(){
		String host = "http://a.engine-updates.example";
		if (DebugLog.isTestEnv())
			host = "http://a.test.engine-updates.example";
		return host + "/api/engine/latest";
	}
	
	public static String getGplayAllUpdateUrl(){
		String host = "http://a.engine-updates.example";
		if (DebugLog.isTestEnv())
			host = "http://a.test.engine-updates.example";
		return host + "/api/engine/gplay/all/update";
	}
	
	public static String getGplayV2UpdateUrl(){
		String host = "http://a.engine-updates.example";
		if (DebugLog.isTestEnv())
			host = "http://a.test.engine-updates.example";
		return host + "/api/engine/gplay/v2/update";
	}
}
