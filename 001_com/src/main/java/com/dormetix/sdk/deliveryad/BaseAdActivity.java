/*
 * Shared base for full-screen ad activities. A subclass supplies the ad instance for a given name
 * and binds the ImageView. showImageView then copies the instance's bitmap, listener and info onto
 * the screen. The listener hears onDisplayed when the image is shown and onDismissed when the
 * activity is destroyed.
 */
package com.dormetix.sdk.deliveryad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

public abstract class BaseAdActivity extends Activity {
	protected HolaBaseAd mAdIns;
	protected ImageView mImageView;
	protected AdListener mListener;
	protected AdInfo mAdInfo;

	protected abstract HolaBaseAd getAdIns(String adType);
	
	/**
	 * Looks up a resource by name in the app package instead of through a compiled class; returns
	 * 0 when no such resource exists.
	 */
	protected int getResId(String defType, String s) {
		return getResources().getIdentifier(s, defType, getPackageName());
	}

	protected void error(Throwable e) {
		L.w(e);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mListener != null) {
			mListener.onDismissed(mAdIns);
		}
	}
	
	/**
	 * mImageView must be set before this call; a missing name extra, or any exception such as a
	 * null instance, finishes the activity.
	 */
	protected void showImageView() {
		try {
			String name = getIntent().getStringExtra("name");
			if (TextUtils.isEmpty(name)) {
				error(new Exception("name is null"));
			} else {
				mAdIns = getAdIns(name);
				Bitmap bitmap	= mAdIns.getBitmap();
				mListener		= mAdIns.getListener();
				mAdInfo = mAdIns.getAdInfo();
				L.i(mAdInfo.toString());
				mImageView.setImageBitmap(bitmap);
				if (mListener != null) {
					mListener.onDisplayed(mAdIns);
				}
			}
		} catch (Exception e) {
			L.w(e.getMessage(), new Throwable(e));
			error(new Exception("ad display failed"));
		}
	}
}
