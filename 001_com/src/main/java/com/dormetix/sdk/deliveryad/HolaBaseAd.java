/*
 * Loads one image ad in the background and tracks its state through the mIsLoading and
 * mIsloadSuccess flags. load() starts a worker thread that fetches the ad list, hands it to
 * saveAdList, and falls back to getAdInfoCache when the fetch throws or returns nothing.
 * toLoadImage then posts the Glide bitmap request to the UI thread, and the Glide callbacks set
 * the flags and notify the listener. Subclasses supply the caching, the activity intent and the ad
 * passed to callbacks; show() launches that activity only once a bitmap is held.
 */
package com.dormetix.sdk.deliveryad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dormetix.sdk.interstitial.internal.DeviceInfo;
import com.dormetix.sdk.deliveryad.internal.Tool;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("rawtypes")
public abstract class HolaBaseAd implements Ad {

	protected static final String TYPE_AD_DELIVERY = "1";
	protected static final String TYPE_AD_EXIT = "2";
	protected static final String DEFAULT_AD_PLACEMENT = "1";// 默认投放位置
	/**
	 * Held weakly so the ad does not keep the caller's context alive; every use casts get(), which
	 * returns null once the context is collected.
	 */
	protected WeakReference mCtxRef;
	protected String mPlacement;
	protected String mOfferType;
	protected String mAdOrient;
	protected String mName;

	protected Bitmap mBitmap;
	protected boolean mIsLoading;// 是否正在加载广告
	protected boolean mIsloadSuccess;// 广告是否加载成功
	protected AdListener mListener;
	protected AdInfo mAdInfo;
	protected ExitGameListener mExitGameListener;

	public HolaBaseAd(Context ctx, String placement, String offerType) {
		this.mCtxRef = new WeakReference(ctx);
		this.mPlacement = placement;
		this.mOfferType = offerType;
		// Random per-instance key; show() sends it as the "name" extra so the launched activity
		// can look this instance up again.
		this.mName = UUID.randomUUID().toString();
	}

	protected abstract void saveAdList(List adInfoList);

	protected abstract Intent getShowIntent(Context context);
	
	protected abstract Ad getCurrentAd();
	
	/**
	 * 获取广告缓存数据
	 * @return
	 */
	protected abstract AdInfo getAdInfoCache();
	
	/**
	 * Shared failure path: clearing both flags lets the next load() or isLoaded() call start a
	 * fresh attempt, and the listener is told NO_FILL.
	 */
	final void onError() {
		this.mIsLoading = false;
		this.mIsloadSuccess = false;
		if (null != this.mListener) {
			this.mListener.onError(getCurrentAd(), AdError.NO_FILL);
		}
	}

	/**
	 * 广告是否已经加载好了
	 * 
	 * @return true:加载成功;false:加载失败
	 */
	public boolean isLoaded() {
		L.d("mIsLoading: " + mIsLoading + " mIsloadSuccess: " + mIsloadSuccess);
		// Example: on a fresh ad both flags are false, so load() runs and sets mIsLoading, and the
		// return below is false; once onResourceReady sets mIsloadSuccess and mBitmap, the same
		// call returns true without reloading.
		if ((!mIsLoading && !mIsloadSuccess) || mBitmap == null) {
			load();// 重新加载
		}
		return (!mIsLoading && mIsloadSuccess && null != mBitmap);
	}

	/**
	 * 加载广告
	 */
	public void load() {
		// Prevents overlapping or repeated loads: a call made while a load is running, or after
		// one has succeeded, does nothing.
		if (this.mIsLoading || this.mIsloadSuccess) {
			return;
		} else {
			this.mIsLoading = true;
			this.mIsloadSuccess = false;
		}

		Helper.runOnNewThread(new Runnable() {

			@Override
			public void run() {
				try {
					L.d("load start");
					mAdOrient = DeviceInfo.getOrientation((Context) mCtxRef.get());
					List adInfoList = Tool.getAdInfoList((Context) mCtxRef.get(), mPlacement, mOfferType);
					// Runs before the empty check, so the subclass receives the fetched result
					// even when it holds no ads.
					saveAdList(adInfoList);// 缓存
					if (adInfoList == null || adInfoList.isEmpty()) {
						throw new Exception("ad load failed");
					}
					mAdInfo = (AdInfo) adInfoList.get(0);
					toLoadImage();
				} catch (Throwable e) {
					L.w("load ad failed", e);
					// Any failure above, including an empty list, falls back to the subclass
					// cache; with no cached ad the load ends in onError().
					mAdInfo=getAdInfoCache();
					if(mAdInfo!=null){
						toLoadImage();
					}else{
						onError();
					}
				}

			}
		});

	}

	/**
	 * 加载图片
	 */
	final void toLoadImage() {
		try {
			final String imgUrl = mAdInfo.imgUrl;
			L.d("imageUrl: " + imgUrl);
			// Glide's into() must run on the main thread, so the request is posted there from the
			// worker.
			Helper.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadAdImage(imgUrl);
				}
			});
		} catch (Throwable e) {
			onError();
		}

	}

	/**
	 * 加载广告图片
	 * 
	 * @param imageUrl
	 */
	protected void loadAdImage(String imageUrl) {

		L.d("加载图片");
		SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(){

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				L.d("glide 加载失败");
				onError();
				mBitmap = null;
			}

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				L.d("glide 加载成功");
				// Success path: together with the bitmap, these flags make isLoaded() return true
				// from here on.
				mIsLoading = false;
				mIsloadSuccess = true;
				mBitmap = resource;
				if (null != mListener) {
					mListener.onLoaded(getCurrentAd());
				}
			}};
			
		try {
			Glide.with(((Context) this.mCtxRef.get())).load(imageUrl).asBitmap().into(simpleTarget);
		} catch (Exception e) {
			onError();
			mBitmap = null;
		}
	}

	/**
	 * Returns false without launching when the context was collected or no bitmap has loaded yet.
	 */
	protected boolean show() {
		Context ctx = (Context) this.mCtxRef.get();
		if (null == ctx) {
			return false;
		}
		if (mBitmap == null) {
			return false;
		}
		Intent intent = getShowIntent(ctx);
		intent.putExtra("name", mName);
		ctx.startActivity(intent);
		return true;
	}

	public AdInfo getAdInfo() {
		return mAdInfo;
	}

	public void setListener(AdListener listener) {
		this.mListener = listener;
	}

	public AdListener getListener() {
		return mListener;
	}

	public ExitGameListener getExitGameListener() {
		return mExitGameListener;
	}

	public void setExitGameListener(ExitGameListener exitGameListener) {
		this.mExitGameListener = exitGameListener;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

}
