/*
 * Shows one full-screen image ad. The close view ends the activity, and tapping the image logs a
 * click, opens the ad's click URL and notifies the listener. On creation the activity settles its
 * orientation, inflates its layout by name, displays the ad through the base class and then logs
 * an impression.
 */
package com.dormetix.sdk.deliveryad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormetix.sdk.interstitial.internal.DeviceInfo;
import com.dormetix.sdk.deliveryad.internal.Tool;

public class DeliveryAdActivity extends BaseAdActivity implements View.OnClickListener {
	private ImageView mCloseView;

	@Override
	protected HolaBaseAd getAdIns(String adName) {
		return HolaDeliveryAd.getInstance(adName);
	}

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		if (rid == getResId("id", "ad_delivery_ad_close")) {
			finish();
		}

		if (rid == getResId("id", "ad_delivery_ad_image")) {
			L.i("点击广告，去下载");
			Tool.sendAdLogEvent(mAdInfo.clickLogUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.clickUrl)));
			
			if (mListener != null) {
				mListener.onClicked(mAdIns);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String orient = "";
		if (getIntent() != null) {
			orient = getIntent().getStringExtra("orient");
		}
		// The orient extra asks for l or p, and a switch is requested only when the device reports
		// the other value. So l on a p device forces landscape, while l on an l device, or an
		// absent extra, locks the current orientation.
		if ("l".equals(orient) && !DeviceInfo.getOrientation(this).equals("l")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("p".equals(orient) && !DeviceInfo.getOrientation(this).equals("p")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
		
		// If inflating the layout throws, the activity finishes and returns before any listeners
		// are wired.
		try {
			setContentView(getResId("layout", "activity_ad_delivery")); 

			mCloseView	= (ImageView)findViewById(getResId("id", "ad_delivery_ad_close"));
			mImageView	= (ImageView)findViewById(getResId("id", "ad_delivery_ad_image"));
		} catch (Exception e) {
			error(new Exception("instance delivery ad is null"));
			return;
		}

		mCloseView.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		
		showImageView();
		// Skipped when display failed, so no impression is logged.
		if (mAdInfo != null) {
			Tool.sendAdLogEvent(mAdInfo.impLogUrl);
		}
	}
}
