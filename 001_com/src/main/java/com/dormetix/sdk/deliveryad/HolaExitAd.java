/*
 * Exit-time ad that writes every fetched ad list to the "adinfo_list" cache and reuses that cache
 * when a fetch fails. show(listener) stores the exit callback before launching the exit activity.
 * The static instance map lets that activity find this ad through the "name" extra. onClickCancel
 * steps through the cached list to show a different ad image.
 */
package com.dormetix.sdk.deliveryad;

import android.content.Context;
import android.content.Intent;

import com.dormetix.sdk.deliveryad.internal.DataInfoCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退出
 * 
 */
public class HolaExitAd extends HolaBaseAd implements Ad {

	private static HashMap insMap = new HashMap();
	private static final String ADINFO_LIST_CACHE_FILE_NAME = "adinfo_list";
	/**
	 * Rotation counter for onClickCancel; it starts at 0 and only grows, so the modulo there keeps
	 * the index in range.
	 */
	private int mAdCacheIndex;
	

	public HolaExitAd(Context ctx) {
		super(ctx, DEFAULT_AD_PLACEMENT, HolaBaseAd.TYPE_AD_EXIT);
		if (insMap == null) {
			insMap = new HashMap();
		}
		insMap.put(mName, new WeakReference(this));
	}

	public static HolaExitAd getInstance(String name) {
		HolaExitAd adInstance = null;
		try {
			adInstance = (HolaExitAd) ((WeakReference) insMap.get(name)).get();
		} catch (Throwable th) {

		}
		return adInstance;
	}

	@Override
	protected void saveAdList(List list) {
		// Copies the list into a new ArrayList before handing it to the cache.
		DataInfoCache.saveListCache((Context) mCtxRef.get(), new ArrayList(list), ADINFO_LIST_CACHE_FILE_NAME);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected AdInfo getAdInfoCache() {
		AdInfo adInfo = null;
		ArrayList<AdInfo> adInfoList = DataInfoCache.loadListCache((Context) mCtxRef.get(), ADINFO_LIST_CACHE_FILE_NAME);
		if (adInfoList != null && adInfoList.size() > 0) {
			// Only the first cached ad is used as the fallback, matching the fresh path in load(),
			// which also takes entry 0.
			adInfo = adInfoList.get(0);
		}
		return adInfo;
	}

	public boolean show(ExitGameListener exitGameListener) {
		setExitGameListener(exitGameListener);
		return super.show();
	}

	public void load() {
		super.load();
	}

	@Override
	protected Intent getShowIntent(Context context) {
		Intent intent = new Intent(context, ExitAdActivity.class);
		return intent;
	}

	public void destroy() {
		if (mBitmap != null) {
			mBitmap = null;
		}
		if (insMap != null) {
			insMap.remove(mName);
		}
	}

	@Override
	protected Ad getCurrentAd() {
		return this;
	}

	public void onClickFinish() {
		// Drops this exit ad's entry from the shared instance map.
		this.destroy();
	}

	public void onClickCancel() {
		// Incremented before use, so with three cached ads successive cancels show entries 1, 2,
		// 0, 1 and so on.
		mAdCacheIndex++;
		@SuppressWarnings("unchecked")
		ArrayList<AdInfo> adInfoList = DataInfoCache.loadListCache((Context) mCtxRef.get(), ADINFO_LIST_CACHE_FILE_NAME);
		if(adInfoList!=null&&adInfoList.size()>0){
			mAdInfo=adInfoList.get(mAdCacheIndex%adInfoList.size());
			// Calls loadAdImage directly on the calling thread, without the UI-thread post that
			// toLoadImage adds.
			loadAdImage(mAdInfo.imgUrl);
		}
	}
}
