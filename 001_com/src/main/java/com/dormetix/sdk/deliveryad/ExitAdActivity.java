/*
 * Shows an exit prompt around an ad: the ad image, a get button that logs a click and opens the
 * ad's click URL, and yes and cancel buttons that report the choice to an ExitGameListener before
 * closing. The whole layout is inflated and bound again on every configuration change. In
 * landscape, the title, description and a five-star rating are filled from the ad info. Back
 * presses count as cancel.
 */
package com.dormetix.sdk.deliveryad;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetix.sdk.deliveryad.internal.Tool;

public class ExitAdActivity extends BaseAdActivity implements View.OnClickListener {
	private ImageButton mButtonGet;
	private ImageButton mButtonYes;
	private ImageButton mButtonCancel;
	private TextView mTitle;
	private TextView mDescription;
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private ImageView mStar5;
	protected ExitGameListener mExitGameListener;

	/**
	 * Called only in landscape with ad info present, where these views are bound.
	 */
	private void setLandAdInfo() {
		mTitle					= (TextView)findViewById(getResId("id", "ad_delivery_ad_title"));
		mDescription			= (TextView)findViewById(getResId("id", "ad_delivery_ad_description"));
		mStar1					= (ImageView)findViewById(getResId("id", "ad_delivery_ad_start_1"));
		mStar2					= (ImageView)findViewById(getResId("id", "ad_delivery_ad_start_2"));
		mStar3					= (ImageView)findViewById(getResId("id", "ad_delivery_ad_start_3"));
		mStar4					= (ImageView)findViewById(getResId("id", "ad_delivery_ad_start_4"));
		mStar5					= (ImageView)findViewById(getResId("id", "ad_delivery_ad_start_5"));

		mTitle.setText(mAdInfo.adTitle);
		mDescription.setText(mAdInfo.description);
		setRateImage();
	}

	/**
	 * Every star starts as an outline; star n turns half once rate exceeds n minus 1 and full once
	 * it exceeds n minus 0.5. For rate 3.2, stars one to three are full, star four is half and
	 * star five stays an outline. A rate of exactly 0.5 gives only a half first star.
	 */
	private void setRateImage() {
		double rate		= mAdInfo.rate;
		int half_star	= getResId("drawable", "ad_delivery_ad_star_half");
		int star_out	= getResId("drawable", "ad_delivery_ad_star_outline");
		int star_full	= getResId("drawable", "ad_delivery_ad_star_full");

		mStar1.setImageResource(star_out);
		mStar2.setImageResource(star_out);
		mStar3.setImageResource(star_out);
		mStar4.setImageResource(star_out);
		mStar5.setImageResource(star_out);

		if (rate > 0.0) {
			mStar1.setImageResource(half_star);
		}
		if (rate > 0.5) {
			mStar1.setImageResource(star_full);
		}
		if (rate > 1.0) {
			mStar2.setImageResource(half_star);
		}
		if (rate > 1.5) {
			mStar2.setImageResource(star_full);
		}
		if (rate > 2.0) {
			mStar3.setImageResource(half_star);
		}
		if (rate > 2.5) {
			mStar3.setImageResource(star_full);
		}
		if (rate > 3.0) {
			mStar4.setImageResource(half_star);
		}
		if (rate > 3.5) {
			mStar4.setImageResource(star_full);
		}
		if (rate > 4.0) {
			mStar5.setImageResource(half_star);
		}
		if (rate > 4.5) {
			mStar5.setImageResource(star_full);
		}
	}

	/**
	 * mImageView is assigned before showImageView, which needs it, and the buttons are bound after
	 * it; the exit listener stays null when no ad instance was obtained.
	 */
	private void initViews() {
		mImageView	= (ImageView)findViewById(getResId("id", "ad_delivery_ad_image_ad"));
		showImageView();
		
		mButtonGet		= (ImageButton)findViewById(getResId("id", "ad_delivery_ad_button_get"));
		mButtonYes		= (ImageButton)findViewById(getResId("id", "ad_delivery_ad_button_yes"));
		mButtonCancel	= (ImageButton)findViewById(getResId("id", "ad_delivery_ad_button_cancel"));
		mButtonGet.setOnClickListener(this);
		mButtonYes.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mExitGameListener = mAdIns == null ? null : mAdIns.getExitGameListener();

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && mAdInfo != null) {
			setLandAdInfo();
		}
	}

	/**
	 * Inflating the layout again replaces every view, so all bindings are redone through
	 * initViews.
	 */
	private void reLayout() {
		setContentView(getResId("layout", "activity_ad_exit"));
		initViews();
	}

	@Override
	protected HolaBaseAd getAdIns(String adName) {
		return HolaExitAd.getInstance(adName);
	}

	/**
	 * Back counts as cancel: the listener hears onClickCancel before the default back handling
	 * closes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (mExitGameListener != null) {
			mExitGameListener.onClickCancel((HolaExitAd)mAdIns);
		}
		super.onBackPressed();
	}
	
	/**
	 * The yes and cancel paths notify the listener before finish, so the listener runs while the
	 * activity is still alive.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == getResId("id", "ad_delivery_ad_button_get")) {
			Tool.sendAdLogEvent(mAdInfo.clickLogUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdInfo.clickUrl)));
			if (mListener != null) {
				mListener.onClicked(mAdIns);
			}
		} else if (v.getId() == getResId("id", "ad_delivery_ad_button_yes")) {
			if (mExitGameListener != null) {
				mExitGameListener.onClickFinish((HolaExitAd)mAdIns);
			}
			finish();
		} else if (v.getId() == getResId("id", "ad_delivery_ad_button_cancel")) {
			if (mExitGameListener != null) {
				mExitGameListener.onClickCancel((HolaExitAd)mAdIns);
			}
			finish();
		}
	}

	/**
	 * Runs when the activity handles the change itself instead of being recreated; the relayout
	 * picks up resources for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		L.i("onConfigurationChanged ... ");
		super.onConfigurationChanged(newConfig);
		reLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		reLayout();
		// The impression is logged once at creation, not on later relayouts, and only if display
		// succeeded.
		if (mAdInfo != null) {
			Tool.sendAdLogEvent(mAdInfo.impLogUrl);
		}
	}
}
