/*
 * Shows a loaded Facebook NativeAd as a fullscreen interstitial. The caller starts it with a
 * "name" extra that selects an FbNativeInterstitialAd instance. onCreate checks that the instance
 * exists and is loaded, inflates a layout found by resource name, fills it with the ad's title,
 * body, images and call to action, and registers the views with the Facebook SDK for ad
 * interaction. The instance's listener hears onDisplayed at the end of onCreate and onDismissed in
 * onDestroy. Any failed check shows a toast, logs and finishes the activity.
 */
package com.dormetix.sdk.fb_native_to_interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetix.sdk.deliveryad.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends Activity implements View.OnClickListener {


    private FbNativeInterstitialAd adIns;
    private NativeAd nativeAd;
    private AdListener listener;

    private RelativeLayout containerView;
    private ImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button yesView;
    private Button noView;
    private TextView actionView;
    private ImageView closeView;

    /**
     * Called only from onCreate and always followed by return, so nothing else in onCreate runs
     * after finish().
     */
    private void error(Throwable e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        L.e(e);
        finish();
    }

    /**
     * Looks up resources by name at runtime in the host app's package, so the layout and ids must
     * exist under these names; getIdentifier returns 0 for a missing one.
     */
    private int getResId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the "no" and close views dismiss; a tap on the yes view matches neither id and does
        // nothing here.
        if (id == getResId("id", "fb_native_to_in_no") || id == getResId("id", "fb_native_to_in_close")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the current orientation, which keeps the landscape or portrait branch below in
        // step with the shown layout for the activity's life.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Must run before setContentView, because requestWindowFeature cannot be called once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            error(new Exception("name ad is null"));
            return;
        }

        adIns = FbNativeInterstitialAd.getInstance(name);
        if (adIns == null) {
            error(new Exception("ad instance ad is null"));
            return;
        }

        if (!adIns.isLoaded()) {
            error(new Exception("ad is not ready"));
            return;
        }

        nativeAd = adIns.getNativeAd();
        // listener is set only after the loaded check, so an early exit above leaves it null and
        // onDestroy then reports no dismissal.
        listener = adIns.getListener();
        // setContentView throws Resources.NotFoundException when the layout id is 0, which lands
        // in the catch below.
        try {
            setContentView(getResId("layout", "activity_fb_native_to_interstitial"));
            containerView = (RelativeLayout) findViewById(getResId("id", "fb_native_to_in_container"));
            imageView = (ImageView) findViewById(getResId("id", "fb_native_to_in_image"));
            iconView = (ImageView) findViewById(getResId("id", "fb_native_to_in_ad_icon"));
            titleView = (TextView) findViewById(getResId("id", "fb_native_to_in_title"));
            descView = (TextView) findViewById(getResId("id", "fb_native_to_in_desc"));
            yesView = (Button) findViewById(getResId("id", "fb_native_to_in_yes"));
            closeView = (ImageView) findViewById(getResId("id", "fb_native_to_in_close"));
        } catch (Exception e) {
            error(new Exception("ad instance ad is null"));
            return;
        }

        yesView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        final String adTitle = nativeAd.getAdTitle();
        final String adSocialContext = nativeAd.getAdBody();
        final String adCallToAction = nativeAd.getAdCallToAction();
        final NativeAd.Image adIcon = nativeAd.getAdIcon();

        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), imageView);
        NativeAd.downloadAndDisplayImage(adIcon, iconView);

        titleView.setText(adTitle);
        descView.setText(adSocialContext);

        final List views = new ArrayList();
        views.add(imageView);
        views.add(iconView);
        views.add(titleView);
        views.add(descView);
        views.add(yesView);

        // In landscape the yes button carries the call-to-action text; in portrait a separate
        // action view carries it and the no button is wired to dismiss.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            yesView.setText(adCallToAction);
        } else {
            noView = (Button) findViewById(getResId("id", "fb_native_to_in_no"));
            actionView = (TextView) findViewById(getResId("id", "fb_native_to_in_action"));
            actionView.setText(adCallToAction);
            views.add(actionView);
            views.add(actionView);
            noView.setOnClickListener(this);
        }

        // Registers the container and the collected views with the Facebook SDK, which then
        // handles interaction on them.
        nativeAd.registerViewForInteraction(containerView, views);

        if (listener != null) {
            listener.onDisplayed(adIns);
        }
    }

    @Override
    protected void onDestroy() {
        // Also runs when onCreate failed after the loaded check, so onDismissed can arrive without
        // an earlier onDisplayed.
        if (listener != null) {
            listener.onDismissed(adIns);
        }
        super.onDestroy();
    }
}
