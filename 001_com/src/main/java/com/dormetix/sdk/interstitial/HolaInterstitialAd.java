/*
 * Manages a single shared interstitial ad that fetches a list of platform entries, builds the
 * matching network adapter, loads it and relays the adapter's callbacks to the app's listeners
 * while recording tracking events. load() fetches the platform list on a new thread when none is
 * cached, then loadAd() picks a random entry on the UI thread. Load errors fail over through
 * nextAdapter(), which walks the list from index 0. A dismissal reloads. Every path shares the
 * adapter, platformInfo, platformIndex, isLoading and loadSuccess fields, and isLoaded() itself
 * can start a load.
 */
package com.dormetix.sdk.interstitial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dormetix.sdk.interstitial.adapter.AdMobAdAdapter;
import com.dormetix.sdk.interstitial.adapter.DeliveryAdAdapter;
import com.dormetix.sdk.interstitial.adapter.FacebookAdAdapter;
import com.dormetix.sdk.interstitial.adapter.FbNativeInterstitialAdAdapter;
import com.dormetix.sdk.interstitial.internal.AdAdapter;
import com.dormetix.sdk.interstitial.internal.Helper;
import com.dormetix.sdk.interstitial.internal.L;
import com.dormetix.sdk.interstitial.internal.PlatformInfo;
import com.dormetix.sdk.interstitial.internal.Sdk;
import com.dormetix.sdk.interstitial.internal.Tool;
import com.dormetix.sdk.interstitial.internal.Tracking;
import com.dormetix.sdk.res.AdResIds;

public class HolaInterstitialAd implements HolaAd {

    public String adUnitId;
    /**
     * When true, a dismissal shows a close tip dialog at most once per calendar day, based on the
     * stored last close time.
     */
    public boolean tipOnClose;
    /**
     * -1 means the next nextAdapter() call tries index 0; loadAd() resets it to -1 on every fresh
     * load.
     */
    int platformIndex = -1;
    HolaInterstitialAdListener listener;
    HolaAdShowListener showListener;

    AdAdapter adapter;
    PlatformInfo platformInfo;
    PlatformInfo[] platformInfos;
    private static HolaInterstitialAd sHolaInterstitialAd;
    /**
     * True only between an adapter's onLoaded and the next display, dismissal, error or new load.
     * isLoading keeps isLoaded() and show() from starting overlapping loads.
     */
    boolean loadSuccess;
    boolean isLoading;


    private HolaInterstitialAd(Context context, String adUnitId) {
        Sdk.setContext(context);
        this.adUnitId = adUnitId;
    }

    /**
     * Lazy singleton with double-checked locking. The first caller's package name becomes
     * adUnitId, and later calls return the same instance whatever context they pass.
     */
    public static HolaInterstitialAd getHolaInterstitialAd(Context context) {
        if (sHolaInterstitialAd == null) {
            synchronized (HolaInterstitialAd.class) {
                if (sHolaInterstitialAd == null) {
                    sHolaInterstitialAd = new HolaInterstitialAd(context, context.getPackageName());
                }
            }
        }
        return sHolaInterstitialAd;
    }

    /**
     * Maps adapterName to one of four adapter classes. An unknown name leaves adapter null and
     * reports error 2001 without trying another entry. An exception while constructing moves on to
     * the next entry.
     */
    final void initAdapter(PlatformInfo info) {
        try {
            L.i("initAdapter: info=" + info.toString());
            if (info.adapterName.equals("facebook")) {
                adapter = new FacebookAdAdapter(Sdk.getContext(), info.adUnitIds);
            } else if (info.adapterName.equals("facebook_native_to_interstitial")) {
                adapter = new FbNativeInterstitialAdAdapter(Sdk.getContext(), info.adUnitIds);
            } else if (info.adapterName.equals("admob")) {
                adapter = new AdMobAdAdapter(Sdk.getContext(), info.adUnitIds);
            } else if (info.adapterName.equals("dormetix")) {
                adapter = new DeliveryAdAdapter(Sdk.getContext(), info.adUnitIds);
            } else {
                adapter = null;
                if (listener != null) {
                    listener.onError(HolaInterstitialAd.this, new HolaAdError(2001, "Init ad adapter failed. Unknown adapterName " + info.adapterName));
                }
            }
        } catch (Throwable e) {
            L.w("initAdapter failed use next.", e);
            // nextAdapter() only schedules the switch on the UI thread, and that runnable calls
            // initAdapter again. Returning here skips wiring a listener on the adapter being
            // replaced.
            if (nextAdapter()) {
                return;
            }
        }

        if (adapter != null) {
            // Captured so that a dismissal from an adapter that has since been replaced still
            // destroys that adapter, but reloads only while it is still the active one.
            final AdAdapter current = adapter;
            adapter.setListener(new HolaInterstitialAdListener() {

                @Override
                public void onLoaded(HolaAd ad) {
                    L.i("adapter onLoaded: ");
                    isLoading = false;
                    loadSuccess = true;
                    if (listener != null) {
                        listener.onLoaded(HolaInterstitialAd.this);
                    }
                    // Unit ids are joined with commas for the tracking key; for example ids a and
                    // b give "a,b".
                    Tracking.build().setKey("_IL_LOAD").setData("KEY", TextUtils.join(",", platformInfo.adUnitIds)).save(Sdk.getContext());

                }

                @Override
                public void onError(HolaAd ad, HolaAdError e) {
                    L.i("adapter onError: ");
                    isLoading = false;
                    loadSuccess = false;
                    Tracking.build().setKey("_IL_ERR").setData("KEY", TextUtils.join(",", platformInfo.adUnitIds))
                            .setData("CODE", "" + e.getCode()).setData("MSG", e.getMessage()).save(Sdk.getContext());
                    // Failover: while entries remain, the app listener is not told about the
                    // error. It only receives the error once nextAdapter() runs past the end of
                    // the list.
                    if (nextAdapter()) {
                        L.w("onError to nextAdapter: code=" + e.getCode() + ", msg=" + e.getMessage());
                    } else if (listener != null) {
                        listener.onError(HolaInterstitialAd.this, e);
                    }
                }

                @Override
                public void onDisplayed(HolaAd ad) {
                    L.i("adapter onDisplayed: ");
                    isLoading = false;
                    // Clearing loadSuccess after display keeps the ad just shown from being
                    // reported as loaded again.
                    loadSuccess = false;
                    if (listener != null) {
                        listener.onDisplayed(HolaInterstitialAd.this);
                    }
                    Tracking.build().setKey("_IL_IMP").setData("KEY", TextUtils.join(",", platformInfo.adUnitIds)).save(Sdk.getContext());

                }

                @Override
                public void onDismissed(HolaAd ad) {
                    L.i("adapter onDismissed: ");
                    isLoading = false;
                    loadSuccess = false;
                    if (listener != null) {
                        listener.onDismissed(HolaInterstitialAd.this);
                    }
                    //Ad closed, load next
                    current.destroy();
                    if (adapter == current) {
                        load();
                    }

                    Tracking.build().setKey("_IL_CLOSE").setData("KEY", TextUtils.join(",", platformInfo.adUnitIds)).save(Sdk.getContext());

                    Context context = Sdk.getContext();
                    // Example: if the last close was recorded yesterday, the dialog appears and
                    // today's time is stored, so a second close today shows nothing. The OK button
                    // only dismisses the dialog.
                    if (tipOnClose && context != null && !DateUtils.isToday(Helper.getAdLastCloseTime(context))) {
                        new AlertDialog.Builder(context).setMessage(context.getString(AdResIds.ad_close_tip))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                        Helper.setAdLastCloseTime(context, System.currentTimeMillis());
                    }

                }

                @Override
                public void onClicked(HolaAd ad) {
                    L.i("adapter onClicked: ");
                    if (listener != null) {
                        listener.onClicked(HolaInterstitialAd.this);
                    }
                    Tracking.build().setKey("_IL_CLK").setData("KEY", TextUtils.join(",", platformInfo.adUnitIds)).save(Sdk.getContext());

                }
            });
        }
    }

    /**
     * Runs on the UI thread. It resets the failover index, picks a random entry through
     * Tool.getRandPlatInfo, builds its adapter and starts loading. Any throwable is reported as
     * error 2001 "(A)".
     */
    final void loadAd() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    platformIndex = -1;
                    platformInfo = Tool.getRandPlatInfo(platformInfos);
                    initAdapter(platformInfo);
                    if (adapter != null) {
                        isLoading = true;
                        loadSuccess = false;
                        adapter.load();
                    } else {
                        // Clearing isLoading here lets a later isLoaded() or show() call start
                        // another attempt.
                        isLoading = false;
                    }

                } catch (Throwable e) {
                    L.e("load ad failed", e);
                    isLoading = false;
                    loadSuccess = false;
                    if (listener != null) {
                        listener.onError(HolaInterstitialAd.this, new HolaAdError(2001, "Get platform info failed(A)"));
                    }
                }
            }
        });
    }


    /**
     * Increments the index right away and returns whether it is still in range; the adapter switch
     * happens later on the UI thread. Example with three entries: starting from -1, calls try 0, 1
     * and 2, and the fourth call reaches 3 and returns false.
     */
    final boolean nextAdapter() {
        platformIndex++;
        final boolean ret = platformInfos != null && platformIndex < platformInfos.length;
        if (ret) {
            Helper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    L.d("nextAdapter: platformIndex=" + platformIndex);
                    //先关闭上个平台
                    if (adapter != null) {
                        adapter.destroy();
                        adapter = null;
                    }

                    platformInfo = platformInfos[platformIndex];
                    initAdapter(platformInfo);
                    if (adapter != null) {
                        isLoading = true;
                        loadSuccess = false;
                        adapter.load();
                    }
                }
            });
        }
        return ret;
    }

    public void setListener(HolaInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setShowListener(HolaAdShowListener showListener){
        this.showListener = showListener;
    }


    /**
     * Turns on debug logging in this package's logger and in the two other SDK modules' loggers.
     */
    public static void openDebug() {
        L.setDebug(true);
        com.dormetix.sdk.fb_native_to_interstitial.L.setDebug(true);
        com.dormetix.sdk.deliveryad.L.setDebug(true);
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (listener != null) {
            listener = null;
        }

        if(showListener != null){
            showListener = null;
        }
    }

    /**
     * Has a side effect: when nothing is loaded and no load is running, it starts one. Callers
     * that only poll still trigger loading.
     */
    public boolean isLoaded() {
        final boolean ret = adapter != null && loadSuccess;
        L.d("isLoaded: " + ret + " isLoading: " + isLoading);
        if (!ret && !isLoading) {
            load();
        }
        return ret;
    }

    @Override
    public void load() {
        // Set before calling isLoaded() so that isLoaded() does not call load() again and recurse.
        isLoading = true;
        if (isLoaded()) {
            isLoading = false;
            return;
        }

        // A cached platform list is reused. Otherwise Tool.getPlatformInfos runs off the UI
        // thread, and loadAd() then posts back to the UI thread. A failure there is reported as
        // error 2001 "(B)".
        if (platformInfos != null && platformInfos.length > 0) {
            loadAd();
        } else {
            Helper.runOnNewThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        L.d("load start");
                        platformInfos = Tool.getPlatformInfos(HolaInterstitialAd.this);
                        L.d("tipOnCloseP: " + tipOnClose);
                        loadAd();
                    } catch (Throwable e) {
                        L.e("load ad failed", e);
                        isLoading = false;
                        loadSuccess = false;
                        if (listener != null) {
                            listener.onError(HolaInterstitialAd.this, new HolaAdError(2001, "Get platform info failed(B)"));
                        }
                    }
                }
            });
        }
    }

    public void show() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires both this object's loadSuccess and the adapter's own loaded state.
                // onShowSuccess fires as soon as show() has been called, not when the adapter
                // reports the display.
                if (adapter != null && isLoaded() && adapter.isLoaded()) {
                    L.i("run: adapter.show()");
                    adapter.show();
                    if(showListener != null){
                        showListener.onShowSuccess();
                    }
                } else {
                    L.i("run: adapter not isLoaded");
                    // A failed show clears loadSuccess and starts a reload unless one is already
                    // running, then reports failure to the show listener.
                    loadSuccess = false;
                    if (!isLoading) {
                        load();
                    }
                    if(showListener != null){
                        showListener.onShowFailed();
                    }
                }
            }
        });
    }
}
