/*
 * Builds the form parameters for three update queries and posts each one through
 * HttpUtil.requestAsync. Each query returns at once, and its HttpCallback later receives the body
 * or an error from a worker task. Every query asks HttpUtil to fall back to IpConnector on a
 * redirect or an unresolved host. buildRequest is separate: it fills a DownloadRequest and starts
 * it on a new DownloadQueue.
 */
package com.norbelor.http;

import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.download.DownloadListener;
import com.norbelor.download.DownloadQueue;
import com.norbelor.download.DownloadRequest;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class ApiRequests {
	
	public static void queryLocaleVersion(String locale, String cpu, String ver, String runtimeVerCode, String md5, HttpCallback callback){
		HashMap params = new HashMap();
        params.put("locale", locale);
        params.put("cpu", cpu);
        params.put("ver", ver);
        params.put("md5", md5);
        HttpUtil.requestAsync(RtLoaderConfig.getLatestEngineUrl(), params, callback, true);

	}

	public static void queryResourceVersion(String resType, String engineCode, String cpu, String ver, String runtimeVerCode, String md5, int versionCode, HttpCallback callback){
		HashMap params = new HashMap();
        params.put("resType", resType);
        params.put("engineCode", engineCode);
        params.put("cpu", cpu);
        params.put("ver", ver);
        params.put("md5", md5);
        // HttpUtil.toNameValuePairs casts every value to String, so the int must be converted
        // here. An Integer would throw ClassCastException inside postSync, and after the retry
        // that would reach onError with code -1.
        params.put("versionCode", String.valueOf(versionCode));
        HttpUtil.requestAsync(RtLoaderConfig.getGplayV2UpdateUrl(), params, callback, true);
	}
	
	public static void queryEngineVersion(String engineCode, String cpu, String ver, String runtimeVerCode, 
			String javaVerCode, String soCode, String scriptCode, String diffCode, String resourcesCode,  HttpCallback callback){
		HashMap params = new HashMap();
        params.put("engineCode", engineCode);
        params.put("cpu", cpu);
        params.put("ver", ver);
        params.put("runtimeVerCode", runtimeVerCode);
        params.put("javaVerCode", javaVerCode);
        // The server keys differ from the parameter names: soCode goes out as soVerCode,
        // scriptCode as scriptVerCode, and so on.
        params.put("soVerCode", soCode);
        params.put("scriptVerCode", scriptCode);
        params.put("diffVerCode", diffCode);
        params.put("resourcesVerCode", resourcesCode);
        HttpUtil.requestAsync(RtLoaderConfig.getGplayAllUpdateUrl(), params, callback, true);
	}
	
	public static DownloadQueue buildRequest(long totalSize,String url, String save,
			DownloadListener callback) {
		DownloadRequest request = new DownloadRequest();
		request.options = callback;
		request.url = url;
		request.size = totalSize;
		request.path = save;
		DownloadQueue queue = new DownloadQueue();
		// The started queue is returned so the caller keeps a handle to the download.
		queue.addAndStart(request);
		return queue;
	}
	
	
}
