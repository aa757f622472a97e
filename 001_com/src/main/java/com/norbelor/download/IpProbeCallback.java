/*
 * Handles the HTTP-DNS answer for a ranged download by fetching the file from each returned IPv4
 * address in turn. Each A record becomes a GET to scheme plus address plus path, with a Host
 * header naming the original host and a Range header when the callback supports ranges. An
 * accepted response is handed to onConnected, which does the reading. The loop ends once the
 * callback reports finished or stopped, and a single onFailed with -102 covers the other outcomes.
 */
package com.norbelor.download;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.common.DebugLog;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.common.NetworkUtils;
import com.norbelor.http.HttpCallback;

class IpProbeCallback implements HttpCallback {
	final IpConnector owner;
	private final RangeCallback listener;
	private final String url;
	IpProbeCallback(final IpConnector owner, final RangeCallback listener,final String url){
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
				DefaultHttpClient mHttpClient = DownloadThread.createClient();

				// Stop and network state are checked again before each address, so a cancelled or
				// offline download makes no further requests.
				strToUrl: for (int i = 0 ;i < addrArray.length(); i++ ){
					if(listener.isStopped()){
						break strToUrl;
					}

					if(RtLoaderConfig.getAppContext() != null && ! NetworkUtils.isNetworkConnected(RtLoaderConfig.getAppContext()) ){
						break strToUrl;
					}

					JSONObject o =  addrArray.getJSONObject(i);
					String dns = o.optString("rdata");
					String type = o.optString("type");

					if(owner.isIpAddress(dns) && "A".equals(type)){
						HttpResponse resp = null;
						try{
							String ipAddrUrl = owner.scheme + dns + owner.path;
							HttpGet request = new HttpGet(ipAddrUrl);
							request.addHeader("host", owner.host);

							int statusCode = 0;
							long startPosition = 0;
							long endPosition = 0;
							boolean useRange = listener.isSupportRange();
							if(useRange && useRange){
								startPosition = listener.getStart();
								endPosition = listener.getEnd();
								// For example, start 1000 and end 1999 send "bytes=1000-1999",
								// where both ends are inclusive under HTTP.
								request.addHeader("Range", "bytes=" + startPosition + "-" + endPosition);
							}
							resp = mHttpClient.execute(request);
							statusCode = resp.getStatusLine().getStatusCode();

							if (DebugLog.isEnabled()) {
								DebugLog.d("http", "surl:" + ipAddrUrl + ", statusCode " + statusCode );
								DebugLog.d("http", "start pos :" + listener.getStart() + ", end pos " + listener.getEnd());
							}
							// When a range was asked for, only a partial 206 response counts. A
							// plain 200 is accepted only without a range, since it carries the
							// whole file.
							if ( statusCode == 206 || (statusCode == 200 && ! useRange)) {
								listener.onConnected(resp);
								if(listener.isFinished())
									break strToUrl;
							}

						}catch(Exception e){
							// An error for one address is swallowed, so the loop goes on to the
							// next address.
							e.printStackTrace();
						}
					}
				}

				mHttpClient.getConnectionManager().shutdown();

				// No failure is reported when the download finished or was stopped.
				if( ! listener.isFinished() && ! listener.isStopped())
					listener.onFailed(-102, "IpConnection Failed, all ipconnectons are failed for url: "+this.url);
			}else{
				listener.onFailed (-102, "IpConnection Failed, no answer data for url: "+this.url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFailed(-102, "IpConnection Failed, bad answer data for url: " + this.url);
		}
	}

	@Override
	public void onError(int statusCode, String statusLine) {
		if(listener != null)
			listener.onFailed ( statusCode, statusLine);
	}
}
