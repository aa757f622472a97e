/*
 * Static entry points that load a runtime jar and forward lifecycle, dialog and text-edit events
 * to its LoadHelper class through RtReflector. loadRt2 and loadGplayRt2 validate their arguments,
 * initialize RtLoaderConfig on first use, get the update service from the callback and queue work
 * on a main-looper Handler. The eventual load runs loadRtInternal, which reports success or a
 * numbered failure through RtCallback. It then installs a LoadInterface proxy whose calls come
 * back through invokeRtInterface to the host's RtInterface. The static fields are package-wide
 * state shared with UpdateCallbackAdapter and the lifecycle methods.
 */
package com.norbelor.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norbelor.common.DebugLog;
import com.norbelor.engine.config.RuntimeEngineManager;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.update.service.ISdkRuntimeService;
import com.selrevia.gplay.constants.FileConstants;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class RtLoadHelper {
	/**
	 * Only loadGplayRt2 sets this to true, when it registers a progress listener with a dialog.
	 * While it is false, the non-zero branches of onActivityPause and onActivityResume do nothing.
	 */
	static boolean activityStarted = false;
	
	/**
	 * Maps an activity guid, stored as an autoboxed Integer key, to its ResumeState.
	 * onActivityPause fills it, and onActivityResume empties it entirely.
	 */
	static HashMap activityStates = new HashMap();
	
	/**
	 * The LoadGplayReadyTask most recently posted by loadRt2. It is kept so UpdateCallbackAdapter
	 * can remove it from the handler queue when the service answers first. It is not reset after
	 * the task runs, and removing a task that already ran has no effect.
	 */
	static Runnable pendingRunnable = null;
	

	/**
	 * 
	 * @param i runtime type; only 0 forwards the call to the loaded runtime
	 */
	public static void onAlertDone(int i){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onAlertDone", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param i runtime type; only 0 forwards the call to the loaded runtime
	 * @param confirmed whether the user confirmed
	 */
	public static void onConfirmDone(int i, boolean confirmed){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onConfirmDone", new Object[] { Boolean.valueOf(confirmed) }, new Class[]{ boolean.class });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param i runtime type; only 0 forwards the call to the loaded runtime
	 * @param input the value of user input, 用户输入的值
	 */
	public static void onPromptDone(int i, String input){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onPromptDone", new Object[] { input }, new Class[]{ String.class });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param i runtime type; only 0 forwards the call to the loaded runtime
	 * @param activityGuid activity guid 界面唯一标识
	 */
	public static void onActivityPause(int i, int activityGuid){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onActivityPause", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(activityStarted){
			// For a non-zero type, the pause is only recorded. A ResumeState is created on the
			// first pause of this guid and reused afterwards.
			ResumeState state = (ResumeState)activityStates.get(activityGuid);
			if(state == null){
				state = new ResumeState();
				state.activityId = activityGuid;
				activityStates.put(activityGuid, state);
			}
			// Setting pendingResume after reset ensures that reset cannot clear it.
			state.reset();
			state.pendingResume = true;
		}
	}
	
	/**
	 * 
	 * @param i runtime type; only 0 forwards the call to the loaded runtime
	 * @param activityGuid activity guid 界面唯一标识
	 */
	public static void onActivityResume(int i, int activityGuid){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onActivityResume", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(activityStarted){
			ResumeState state = (ResumeState)activityStates.get(activityGuid);
			// A resume for a guid that was never paused finds no state and skips resume2.
			if(state != null){
				state.resume2();
			}
			// The whole map is cleared, not just this guid, so any resume drops the states
			// recorded for other activities.
			activityStates.clear();
		}
	}
	
	public static void onConfigurationChanged(Configuration newConfig, int i){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onConfigurationChanged", new Object[] { newConfig }, new Class[] { Configuration.class });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void onActivityDestroy(boolean finishing, int i){
		if(i == 0){
			try {
				RtReflector.invokeStatic("onActivityDestroy", new Object[] { Boolean.valueOf(finishing) }, new Class[] { boolean.class });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the message from the code and its name, then hands it to notifyFail with the given
	 * runtime type i. For example, errCode 6 gives "error: 6, msg: RT_LOAD_JAR_NOT_FOUND".
	 */
	private static void reportError(RtCallback callback, int i, int errCode){
		String msg = "error: " + errCode + ", msg: "  + RtLoaderConfig.getLoadErrorMessage(errCode);
		notifyCallback(callback, i, msg);
	}
	
	/**
	 * Every failure report goes through this call to notifyFail. The callback must be non-null,
	 * which loadRt2 and loadGplayRt2 check on entry.
	 */
	static void notifyCallback(RtCallback callback, int i, String error){
		callback.notifyFail(i, error);
	}
	
	static void loadRtInternal(Context context, RtCallback callback, RtInterface holaRtInterface, Activity activity, Intent intent, boolean debug, String tid){
		// A null context fails with code 4 (RT_LOAD_CONTEXT_NULL) only while the callback reports
		// itself active; otherwise the method returns without reporting.
		if(context == null){
			if(callback.isActive(0, null, null)){
				reportError(callback, 0, 4);
			}
			return;
		}
		
		Object retValue = null;
		try {
			// Loads the jar and the LoadHelper class once per process. It throws
			// FileNotFoundException if the jar is missing from the loader directory, which maps to
			// code 6 below. It throws ClassNotFoundException if the class cannot be resolved,
			// which maps to code 5.
			RtReflector.loadRtJar(context);
             
            // Explicit parameter classes are passed because the debug flag is boxed to Boolean,
            // and a lookup from runtime classes would not match a boolean parameter. A null result
            // is reported as code 10, RT_LOAD_FAIL_TO_CREATE_VIEW.
            retValue = RtReflector.
            		invokeStatic("onActivityCreate", new Object[] { activity, intent, Boolean.valueOf(debug), tid }, new Class[] { Activity.class, Intent.class, boolean.class, String.class });
            if(retValue != null){
            	// If the callback has become inactive, a successful load is neither reported nor
            	// given a LoadInterface.
            	if(callback.isActive(0, null, null)){
            		callback.notifySuccess(0, retValue);
            		
            		// setLoadInterface
            		
            		RtInvocationHandler invocationHandler = new RtInvocationHandler(holaRtInterface);
            		// The proxy implements the runtime's own LoadInterface, so its class must come
            		// from the jar's loader via findClass. setLoadInterface then receives the
            		// proxy typed as Object.
            		Object proxy = RtReflector.newSingleProxy(RtReflector.findClass("com.tangide.ui.LoadInterface"), invocationHandler);
            		RtReflector.invokeStatic("setLoadInterface", new Object[] { proxy }, new Class[] { Object.class });
            	}
            }else{
            	reportError(callback, 0, 10);
            }
		} catch (ClassNotFoundException e) {
			reportError(callback, 0, 5);
		} catch (FileNotFoundException e) {
			reportError(callback, 0, 6);
		} catch (NoSuchMethodException e) {
			reportError(callback, 0, 7);
		} catch (IllegalAccessException e) {
			reportError(callback, 0, 8);
		} catch (InvocationTargetException e) {
			reportError(callback, 0, 9);
			// getCause holds the exception thrown inside the runtime method; it is printed after
			// the failure is reported.
			e.getCause().printStackTrace();
		} catch (Exception e) {
			// Any other exception, including runtime exceptions, becomes code 2. Every error in
			// this catch chain is reported whether or not the callback is active, unlike the
			// null-context and success paths.
			reportError(callback, 0, 2);
		}
	}
	
	
	/**
	 * Maps a LoadInterface proxy call onto RtInterface by method name, unboxing the arguments by
	 * position. A name that matches no branch does nothing and returns null. Only notifyAdSdk and
	 * callSDKFunc produce a non-null result.
	 */
	static Object invokeRtInterface(RtInterface rtInterface, Object proxy, Method method, Object[] args){
		
		Object retValue = null;
		String methodName = method.getName();
		if(DebugLog.isLoggable()){
			DebugLog.d("InovkeRtInterface meth name:", methodName);
		}
		
		if(methodName.equals("notifyAdSdk")){
			String jsonParams = (String)args[0];
			retValue = rtInterface.notifyAdSdk(jsonParams);
		}else{
			if("showEditViewAt".equals(methodName)){
				String text = (String)args[0];
                String placeholder = (String)args[1];
                String inputType = (String)args[2];
                boolean enabled = ((Boolean)args[3]).booleanValue();
                int maxlength = ((Integer)args[4]).intValue();
                float x = ((Float)args[5]).floatValue();
                float y = ((Float)args[6]).floatValue();
                float paddingLeft = ((Float)args[7]).floatValue();
                float paddingRight = ((Float)args[8]).floatValue();
                float fontsize = ((Float)args[9]).floatValue();
                // The color defaults to -1 when the runtime passes only ten arguments; an eleventh
                // argument overrides it.
                int color = -1;
                if(args.length > 10){
                    color = ((Integer)args[10]).intValue();
                }
                
                rtInterface.showEditViewAt(text, placeholder, inputType, enabled, maxlength, x, y, paddingLeft, paddingRight, fontsize, color);
            }else if("hideEditView".equals(methodName)){
            	rtInterface.hideEditView();
            }else if("notifyGameExit".equals(methodName)){
            	rtInterface.notifyGameExit();
            }else if("notifyQiigameAgentGameKeeptime".equals(methodName)){
                long keeptime = ((Long)args[0]).longValue();
                rtInterface.notifyGameKeepTime(keeptime);
            }else if("notifyQiigameAgentGameAvgFps".equals(methodName)){
                int avgFps = ((Integer)args[0]).intValue();
                rtInterface.notifyGameAvgFps(avgFps);
            }else if("notifyGameOver".equals(methodName)){
                // The four integers are forwarded in positional order to runtimeVersion,
                // libVersion, soVersion and scriptVersion.
                int hp = ((Integer)args[0]).intValue();
                int mp = ((Integer)args[1]).intValue();
                int score = ((Integer)args[2]).intValue();
                int data = ((Integer)args[3]).intValue();
                
                rtInterface.notifyGameOver(hp, mp, score, data);
            }else if("notifySystemShare".equals(methodName)){
                // The six strings are forwarded in positional order to title, description,
                // shareUrl, thumbnailUrl, imagePath and callbackId.
                String title = (String)args[0];
                String account = (String)args[1];
                String url = (String)args[2];
                String imagePath = (String)args[3];
                String appName = (String)args[4];
                String callbackId = (String)args[5];
                
                rtInterface.notifySystemShare(title, account, url, imagePath, appName, callbackId);
            }else if("dialogAlert".equals(methodName)){
                String msg = (String)args[0];
                rtInterface.dialogAlert(msg);
            }else if("dialogConfirm".equals(methodName)){
                String msg = (String)args[0];
                rtInterface.dialogConfirm(msg);
            }else if("dialogPrompt".equals(methodName)){
                String msg = (String)args[0];
                rtInterface.dialogPrompt(msg);
            }else if("callSDKFunc".equals(methodName)){
                String name = (String)args[0];
                String data = (String)args[1];
                retValue = rtInterface.callSdkFunc(name, data);
            }else if("callSDKFuncAsync".equals(methodName)){
                // The third argument is passed through as user data, and a fresh NoOpCallback is
                // supplied as the callback. Nothing is returned to the runtime.
                final String name = (String)args[0];
                final String data = (String)args[1];
                Object callbackUserData = args[2];
                NoOpCallback callback = new NoOpCallback();
                rtInterface.callSdkFuncAsync(name, data, callbackUserData, callback);
            }else if("notifyGameResError".equals(methodName)){
                int errorCode = ((Integer)args[0]).intValue();
                String errorInfo = (String)args[1];
                rtInterface.notifyGameResError(errorCode, errorInfo);
            }else if("notifyGameStartFirstDraw".equals(methodName)){
                rtInterface.notifyGameStartFirstDraw();	
            }
		}
		
		return retValue;
	}
	
	/**
	 * Loads a runtime through the update service. After the checks and setup, it registers an
	 * UpdateCallbackAdapter for status and progress. It also posts a LoadGplayReadyTask as a
	 * direct load attempt, which the adapter removes if the service answers first. Every failure
	 * here uses runtime type 0.
	 */
	public static void loadRt2(final RtCallback callback, final RtInterface holaRtInterface, final Activity activity, final Intent intent, final boolean debug, final String hola_tid){
		if(callback == null){
			throw new IllegalArgumentException("when call loadRt(), the param Callback can't be null!");
		}
		if(holaRtInterface == null){
			throw new IllegalArgumentException("when call loadRt(), the param HolaRtInterface can't be null!");
		}
		if(activity == null){
			throw new IllegalArgumentException("when call loadRt(), the param activity can't be null!");
		}
		// set debug
		DebugLog.setEnabled(debug);

		ISdkRuntimeService service;
        boolean available;
        Handler mainHandler;
        
		// Step 0 is announced after the argument checks but before initialization and the service
		// lookup.
		callback.notifyStep(0);
		
		// Initialization happens once per process; later calls keep the first context and the
		// first paths.
		if(!RtLoaderConfig.isInitialized()){
			RtLoaderConfig.init(activity.getApplicationContext());
		}
		
		service = callback.getService();
		
        // Without a service nothing can load, so code 1 (RT_LOAD_MISS_ISDKRUNTIMESERVICE_BINDER)
        // is reported without checking isActive.
        if(service == null){
        	reportError(callback, 0, 1);
        	return;
        }
        
        available = false;
        // A RemoteException leaves available false, which makes the posted LoadGplayReadyTask skip
        // the load.
        try{
            available = service.isAvailable(0);
        }catch(RemoteException e){}
        // Posting through a main-looper handler runs the tasks, and the callback notifications
        // they make, on the main thread whatever the calling thread.
        mainHandler = new Handler(Looper.getMainLooper());
       
        try {
        	service.setDebugMode(debug);
        	service.setUpdateInterval(0);
        	service.setUpdateInterval(1);
        	// The download is scheduled with null names and zero codes. loadGplayRt2, by contrast,
        	// passes the engine name, the version and six codes.
        	service.scheduleDownload(null, null, 0, 0, 0, 0, 0, 0);
            service.setStatus(0, null, new UpdateCallbackAdapter(mainHandler, callback, activity, holaRtInterface, intent, debug, hola_tid));
            // The task is stored in pendingRunnable as it is posted, so the adapter's onStatus or
            // onMessage can remove it before it runs.
            mainHandler.post(pendingRunnable = new LoadGplayReadyTask(service, available, callback, holaRtInterface, activity, intent, debug, hola_tid));
        } catch (Exception e) {
        	// An exception from any service call here becomes code 2, but only while the callback
        	// is active.
        	if(callback.isActive(0, null, null)){
        		reportError(callback, 0, 2);
        	}
        }
	}
	
	/**
	 * Prepares a named engine version through the update service under runtime type 1. If a
	 * built-in asset verifies, the method returns early. Otherwise resumeDownload decides the
	 * branch: either post an RtLoadTask directly, or clear the cache, reschedule the download,
	 * optionally register a progress listener and post an InstallTask.
	 */
	public static void loadGplayRt2(RtCallback callback, String name, String version, Context context, boolean isDebug, int[] versions, boolean isShowDialog, int tip, String builtInAsset, boolean useBuiltInEngine){
		if(callback == null){
			throw new IllegalArgumentException("when call loadGplayRt(), the param Callback can't be null!");
		}
		if(TextUtils.isEmpty(name)){
			throw new IllegalArgumentException("when call loadGplayRt(), the param engineName can't be null!");
		}
		// versions must hold exactly six codes, because they are passed positionally, as
		// versions[0] to versions[5], to scheduleDownload and resumeDownload.
		if(versions == null || versions.length != 6){
			throw new IllegalArgumentException("when call loadGplayRt(), the param codes can't be null, and length must is 6!");
		}
		
		if(TextUtils.isEmpty(version)){
			throw new IllegalArgumentException("when call loadGplayRt(), the param engineVer can't be null!");
		}
		
		if(context == null){
			throw new IllegalArgumentException("when call loadGplayRt(), the param context can't be null!");
		}
		// set debug
		DebugLog.setEnabled(isDebug);
		
		ISdkRuntimeService service;
        boolean available;
        Handler mainHandler;
        
		// Step 1 marks this path, matching the runtime type 1 used in its error reports.
		callback.notifyStep(1);

		// FileConstants is initialized only together with RtLoaderConfig, so it is skipped when
		// loadRt2 has already initialized RtLoaderConfig.
		if(!RtLoaderConfig.isInitialized()){
	    	FileConstants.init(context);
			RtLoaderConfig.init(context);
		}
		
		service = callback.getService();
		
        if(service == null){
        	reportError(callback, 1, 1);
        	return;
        }
        
        mainHandler = new Handler(Looper.getMainLooper());
        // True only when the built-in engine is requested and an asset path is given. The
        // downstream tasks receive this combined flag rather than useBuiltInEngine alone.
        final boolean taskUseBuildInEngine = (useBuiltInEngine && !TextUtils.isEmpty(builtInAsset)); 
        if(useBuiltInEngine){
        	if(TextUtils.isEmpty(builtInAsset)){
        		if(DebugLog.isLoggable()){
    	            DebugLog.d("http","try to useBuiltInEngine, but asset path is empty.");
    	        }	
        	}else{
        		// The built-in path stops any task for the asset and clears the process flag for
        		// this engine's task key. It then schedules the download and verifies the package
        		// using the first two version codes.
        		try {
        			service.stopTask(builtInAsset);
        			String taskKey = RuntimeEngineManager.buildTaskKey(name, version, versions);
                	service.setProcessFlag(false, taskKey);
					service.scheduleDownload(name, version, versions[0], versions[1], versions[2], versions[3], versions[4], versions[5]);
					boolean verResult = service.verifyPackage(name, version, versions[0], versions[1]);
					if(verResult && isShowDialog){
						mainHandler.post(new SuccessNotifier(callback));	
					}
					// A verified package ends the method here, with a SuccessNotifier posted only
					// when isShowDialog is set. An unverified package, or a RemoteException, falls
					// through to the normal download check.
					if(verResult){
						return;  // 内嵌包则直接返回
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
        	}
        }
        
        available = false;
        try{
        	if(DebugLog.isLoggable()){
	            DebugLog.d("http","start check Gplay is ready ? ");
	        }
        	// The result decides the branch below. A RemoteException leaves available false and
        	// takes the download path.
        	available = service.resumeDownload(name, version, versions[0], versions[1], versions[2], versions[3], versions[4], versions[5]);
        }catch(RemoteException e){}
        // When available is true, the load runs as an RtLoadTask without clearing the cache or
        // rescheduling the download.
        if(available) {
        	mainHandler.post(new RtLoadTask(service, isDebug, isShowDialog, callback, name, version, versions, taskUseBuildInEngine, builtInAsset));
        } else {
        	try {
        		if(DebugLog.isLoggable()){
    	            DebugLog.d("http","The Gplay is not ready ");
    	        }
        		service.setDebugMode(isDebug);
				service.setUpdateInterval(0);
				// The cache is cleared before the download is rescheduled with the engine name,
				// version and six codes.
				service.clearCache();
				service.scheduleDownload(name, version, versions[0], versions[1], versions[2], versions[3], versions[4], versions[5]);
	            // Only with isShowDialog does the service get interval 1 and an RtLoadListener
	            // registered under the task key built from the name, version and codes.
	            // activityStarted then enables pause tracking in onActivityPause and
	            // onActivityResume.
	            if(isShowDialog){
	            	service.setUpdateInterval(1);	
	            	RtLoadListener listener = new RtLoadListener(mainHandler, callback, name, version, tip);
		        	String query_tid = RuntimeEngineManager.buildTaskKey(name, version, versions);
					service.setStatus(1, query_tid, listener);
					activityStarted = true;
				}
				// InstallTask is posted whether or not the dialog listener was registered.
				mainHandler.post(new InstallTask(name, version, versions, service, taskUseBuildInEngine, builtInAsset));
			} catch (Exception e) {
				// Any exception in this branch reports code 2 for type 1 without checking
				// isActive.
				reportError(callback, 1, 2);
			}
        }
	}
	
	/**
	 * Forwards a text-edit event to the runtime. int.class is given explicitly because eventType
	 * is boxed to Integer in the argument array. Checked reflection failures and
	 * IllegalArgumentException are only printed; other runtime exceptions propagate to the caller.
	 */
	public static void dispatchTextEditEvent(int eventType, String text){
		try {
			RtReflector.invokeStatic("dispatchTextEditEvent", new Object[] { eventType, text }, new Class[] { int.class, String.class });
		} catch (IllegalArgumentException ex){
			ex.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
