/*
 * Watches the device location and turns each fix into a state-level region code that it hands to
 * Lua. getInstance keeps one shared object, and register picks an enabled low-power provider and
 * installs a TestLocationListener. Each position update starts a ThreadHttp request to a
 * reverse-geocoding URL, with mHandler as the receiver. mHandler parses the reply and takes the
 * short_name of the first address component whose types mention administrative_area_level_1. It
 * then calls the Lua global JavaCallLuaLocation on the GL thread with {"political": short_name}.
 * chackIsProviderEnabled reports whether GPS or network location is on.
 */
package org.zenvenix.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.http.JSONObjectBox;
import org.cocos2dx.http.ThreadHttp;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.F;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(19)
public class LocationUSA {
	public static final String TAG="LocationUSA";
	LocationManager locationManager=null;
	Cocos2dxActivity pActivity;
	String localurl="http://maps.google.com/maps/api/geocode/json?";
	static LocationUSA instance=null;
	TestLocationListener mListener=null;
	public LocationUSA(Cocos2dxActivity activity)
	{
		pActivity=activity;
		
	}
	
	/**
	 * Once the instance exists, the activity passed to later calls is ignored.
	 */
	public static  synchronized LocationUSA getInstance(Cocos2dxActivity activity)
	{
		if(instance ==null)
		{
			instance = new LocationUSA(activity);
		}
		return instance;
	}
	
	public void register ()
	{
		if(locationManager==null)
		locationManager=(LocationManager)pActivity.getSystemService(Context.LOCATION_SERVICE);
	
		// The provider is chosen again on each register call, so a provider enabled later can be
		// picked up.
		String provider=getProviderName(pActivity);
		F.E(TAG, "provider ="+provider);
		// Updates come at most every 100000 ms (100 s) and after at least 1000 m of movement. Each
		// call replaces the previously registered listener. provider is null when no enabled provider fits the
		// criteria, and Android rejects a null provider here.
		if(mListener!=null)
			locationManager.removeUpdates(mListener);
		mListener=new TestLocationListener (pActivity);
		locationManager.requestLocationUpdates(provider,100000, 1000, mListener);
	}
	
	public boolean chackIsProviderEnabled()
	{
		if(locationManager==null)
			locationManager=(LocationManager)pActivity.getSystemService(Context.LOCATION_SERVICE);
		
		F.E(TAG, "GPS_PROVIDER="+locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		F.E(TAG, "NETWORK_PROVIDER="+locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));	
		
		// Returns true if either GPS or network location is enabled.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)||locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
	}
	
	/**
	 * Looks up its own LocationManager instead of the field, so it works before register sets the
	 * field. The criteria ask for low power and low accuracy with no cost, and the true flag
	 * limits the choice to enabled providers.
	 */
	String getProviderName(Cocos2dxActivity pActivity)
	{
		LocationManager locationManager =( LocationManager )pActivity.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria=new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.ACCURACY_LOW);
		criteria.setSpeedRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		String providerName=locationManager.getBestProvider(criteria,true);
		return providerName;
	}
	
	class TestLocationListener implements LocationListener
	{

		Cocos2dxActivity pActivity;
		public TestLocationListener ( Cocos2dxActivity pActivity)
		{
			this.pActivity=pActivity;
		}
		@Override
		public void onLocationChanged(Location location) {
			
			F.E(TAG, "location =" +location.getLongitude()+"|"+ location.getLatitude());
			// reverse-geocode the position; the result arrives in mHandler
			String LL=location.getLatitude()+","+location.getLongitude();
			String url=localurl+"latlng="+LL+"&language=en-us&sensor=false";
			ThreadHttp mHttp=new ThreadHttp(pActivity,mHandler, url);
			mHttp.start();
		}

		@Override
		public void onProviderDisabled(String provider) {
			F.E(TAG, "onProviderDisabled provider="+provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			F.E(TAG, "onProviderEnabled provider="+provider);
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			F.E(TAG, "onStatusChanged arg0=" +arg0 +"  arg1 = "+arg1);
		}
		
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds LocationUSA, so
	 * parsing runs there and not on ThreadHttp's thread. 115533276 is the code whose obj is the
	 * response text; 11534277 only logs an error.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 115533276:
			{
				String strdata=(String)msg.obj;
				try {
					JSONObject jsdata=new JSONObject(strdata);
					JSONArray arradd=jsdata.getJSONArray("results");
					// An empty results array throws JSONException here, which ends in the catch,
					// so Lua is not called.
					JSONObject jaddr=arradd.getJSONObject(0);
					JSONArray arrCom=new JSONObjectBox(jaddr).getJSONArray("address_components");
					JSONObjectBox  jeach=null;
					// If no component matches, short_name stays "" and Lua still receives
					// {"political":""}.
					String short_name="";
					for (int i = 0; i < arrCom.length(); i++) 
					{
						jeach=new JSONObjectBox(arrCom.getJSONObject(i));
						// types is compared as text, so the check matches the type name as a
						// substring.
						String types=jeach.getString("types");
						if(types!=null)
						{
							if(types.toString().contains("administrative_area_level_1"))
							{
								short_name=jeach.getString("short_name");
								break;
							}
						}
					}
					F.E(TAG, "short_name="+short_name);
					// final so the Runnable on the GL thread can capture it.
					final JSONObject jsons=new JSONObject();
					jsons.put("political", short_name);
					pActivity.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("JavaCallLuaLocation", jsons.toString());
						}
					});
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case 11534277:
			{
				F.E(TAG, "ThreadHttp.ERROR");
			}
			break;
			default:
			break;
			}
		}
		
	};
	

}
