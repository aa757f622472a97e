/*
 * Starts an IP-direct connection for a URL. After a network check it splits the URL into scheme,
 * host and path, which it keeps in fields, then asks the HTTP-DNS service for the host's A
 * records. IpProbeCallback or DnsAnswerCallback handles the answer and reads those fields back, so
 * a second connect before the answer arrives would overwrite them.
 */
package com.norbelor.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.norbelor.common.DebugLog;
import com.norbelor.common.NetworkUtils;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.http.HttpUtil;

public class IpConnector {
	/** The HTTP-DNS service's address; runs and tests name another through -Dhttpdns.address. */
	static final String DNS_ADDRESS = System.getProperty("httpdns.address", "203.0.113.10");
	String host = null;
	String path = null;
	String scheme = null;

	public void connect(String url, RangeCallback callback){

		// The network check is skipped when no app context is set. This variant fails with -102;
		// the listener variant fails with -103.
		if(RtLoaderConfig.getAppContext() != null && ! NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()) ){
			callback.onFailed( -102, "Network is not Connected, so fail to start ip connection.");
		}else{
			parseUrl(url);
			queryDns(callback);
		}
	}

	public void connect(String url, final IpTestListener listener){

		if(RtLoaderConfig.getAppContext() != null && ! NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()) ){
			listener.onFailure( -103, "Network is not Connected, so fail to start ip connection.");
		}else{
			parseUrl(url);
			queryDns(listener);
		}
	}

	private void parseUrl(String url){
		if (url.startsWith("http://")){
			scheme = "http://";
			url = url.substring(7);
		}else if (url.startsWith("https://")){
			scheme = "https://";
			url = url.substring(8);
		}else{
			scheme = "";
		}

		int pos = url.indexOf("/");
		if(pos  > 0){
			host = url.substring(0, pos);
			path = url.substring(pos);
		}else if(pos < 0){
			host = url;
			path = "/";
		}

		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "host: " + host);
			DebugLog.d("http", "path: " + path);
		}
	}

	final boolean isIpAddress(String ipAddress) {
		boolean r = false;

		if(ipAddress == null)
			return false;

		String k = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
		Pattern p = Pattern.compile(k);
		Matcher m = p.matcher(ipAddress);

		r = m.matches();

		if (DebugLog.isEnabled()) {
			DebugLog.d("http", "ip:"+ipAddress+", r "+r);
		}

		return r;
	}

	private void queryDns(final IpTestListener listener) {
		String dnsApi  = "http://"+DNS_ADDRESS+"/"+host+"/a";
		HttpUtil.getAsync(dnsApi, new DnsAnswerCallback(this, listener, dnsApi));
	}

	private void queryDns(final RangeCallback callback){

		final String dnsApi  = "http://"+DNS_ADDRESS+"/"+host+"/a";

		HttpUtil.getAsync(dnsApi, new IpProbeCallback(this, callback, dnsApi));
	}
}
