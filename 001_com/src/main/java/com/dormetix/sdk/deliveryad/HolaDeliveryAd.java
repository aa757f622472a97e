package com.dormetix.sdk.deliveryad;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 广告投放
 *
 */
@SuppressWarnings("rawtypes")
public class HolaDeliveryAd extends HolaBaseAd implements Ad {
	
	/**
	 * Maps each instance's name to a weak reference so it can be looked up by the "name" extra
	 * without being kept alive. destroy() removes only the calling instance's entry.
	 */
	private static HashMap insMap = new HashMap();
	
	public HolaDeliveryAd(Context ctx,String placement) {
		super(ctx, placement, TYPE_AD_DELIVERY);
		if(insMap==null){
			insMap=new HashMap();
		}
		insMap.put(mName, new WeakReference(this));
	}
	
	public static HolaDeliveryAd getInstance(String name){
		HolaDeliveryAd adInstance=null;
		try{
			// An unknown name or a cleared reference ends here and returns null.
			adInstance=(HolaDeliveryAd) ((WeakReference)insMap.get(name)).get();
		}catch(Throwable th){
			
		}
		return adInstance;
	}

	@Override
	protected void saveAdList(List adInfoList) {
		
	}

	@Override
	public boolean show() {
		return super.show();
	}

	@Override
	public void load() {
		super.load();
	}

	@Override
	protected Intent getShowIntent(Context context) {
		Intent intent = new Intent(context, DeliveryAdActivity.class);
		intent.putExtra("orient", mAdOrient);
		return intent;
	}
	
	/**
	 * Drops this instance's entry from the map; other instances stay reachable by name.
	 */
	public void destroy() {
		if (mBitmap != null) {
			mBitmap=null;
		}
		if (insMap != null) {
			insMap.remove(mName);
		}
	}

	@Override
	protected Ad getCurrentAd() {
		return this;
	}

	@Override
	protected AdInfo getAdInfoCache() {
		// There is no cache, so a failed fetch always ends in onError().
		return null;
	}

}
