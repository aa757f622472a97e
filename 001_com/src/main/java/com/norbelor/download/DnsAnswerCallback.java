/*
 * Resolves a host through the HTTP-DNS answer and offers each returned IPv4 address to an
 * IpTestListener until one is accepted. The JSON body's "answer" array is walked in order. Each
 * entry whose "type" is "A" and whose "rdata" passes the owner's IP check becomes a URL built from
 * the owner's scheme, that address and the owner's path, and the listener tests it against the
 * original host. Any other outcome ends in one onFailure call with code -103.
 */
package com.norbelor.download;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.common.DebugLog;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.NetworkUtils;
import com.norbelor.http.HttpCallback;

class DnsAnswerCallback implements HttpCallback {
	final IpConnector owner;

	private final IpTestListener listener;
	private final String url;
	DnsAnswerCallback(IpConnector owner, final IpTestListener listener,final String url){
		this.owner = owner;
		this.listener = listener;
		this.url= url;
	}

	@Override
	public void onSuccess2(String answer) {
		try {

			if (DebugLog.isEnabled()) {
				DebugLog.d("http", ""+answer);
			}
			JSONObject object = new JSONObject(answer);
			JSONArray addrArray = object.optJSONArray("answer");

			if(addrArray != null && addrArray.length() > 0){
				boolean success = false;

				// The loop stops at the first address the listener accepts. Losing the network
				// also ends it, and since success is then still false, the failure below is
				// reported.
				strToUrl: for (int i = 0 ;i < addrArray.length(); i++ ){
					if(RtLoaderConfig.getAppContext() != null && ! NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()) ){
						break strToUrl;
					}

					JSONObject o =  addrArray.getJSONObject(i);
					String dns = o.optString("rdata");
					String type = o.optString("type");

					if(owner.isIpAddress(dns) && "A".equals(type)){

						String ipAddrUrl = owner.scheme + dns + owner.path;

						success = listener.testUrl(ipAddrUrl, owner.host);
						if(success)
							break strToUrl;

					}
				}

				if( ! success){
					listener.onFailure (-103, "IpConnection Failed, all ipconnectons are failed for url: "+this.url);
				}
			}else{
				listener.onFailure ( -103, "IpConnection Failed, no answer data for url: "+this.url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFailure(-103, "IpConnection Failed, bad answer data for url: " + this.url);
		}
	}

	/**
	 * The DNS request's own HTTP error is passed unchanged to the listener.
	 */
	@Override
	public void onError(int statusCode, String statusLine) {
		if(listener != null)
			listener.onFailure ( statusCode, statusLine);
	}
}
