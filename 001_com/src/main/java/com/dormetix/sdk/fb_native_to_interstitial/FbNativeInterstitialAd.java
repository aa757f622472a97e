/*
 * Wraps an Audience Network NativeAd so it can be loaded and then shown as a full-screen activity.
 * Each instance registers itself under a random UUID in a static map of weak references. show
 * passes that UUID to AdActivity, which uses getInstance to reach the loaded ad and its listener.
 * Load results and clicks from the network are forwarded to the AdListener set here. show returns
 * true only after a load succeeds, and destroy unregisters the instance and releases the native
 * ad.
 */
package com.dormetix.sdk.fb_native_to_interstitial;

import android.content.Context;
import android.content.Intent;

import com.dormetix.sdk.deliveryad.Ad;
import com.dormetix.sdk.deliveryad.AdError;
import com.dormetix.sdk.deliveryad.AdListener;
import com.facebook.ads.NativeAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

/**
 * Loads an Audience Network native ad and shows it full screen in AdActivity, which finds this
 * instance again through the "name" extra.
 */
public class FbNativeInterstitialAd implements Ad {

    /**
     * Weak values let an instance be collected when nothing else holds it. Its entry then stays,
     * with a cleared reference, until destroy removes it, and getInstance returns null for it.
     */
    private static HashMap<String, WeakReference<FbNativeInterstitialAd>> insMap = new HashMap<String, WeakReference<FbNativeInterstitialAd>>();

    private final WeakReference<Context> ctxRef;
    private final String placementId;
    private final String name;
    private NativeAd nativeAd;
    private AdListener listener;
    private boolean loading;
    private boolean loadSuccess;

    public FbNativeInterstitialAd(Context ctx, String placementId) {
        this.ctxRef = new WeakReference<Context>(ctx);
        this.placementId = placementId;
        // A fresh UUID per instance keeps two ads apart in insMap.
        this.name = UUID.randomUUID().toString();
        insMap.put(name, new WeakReference<FbNativeInterstitialAd>(this));
    }

    public static FbNativeInterstitialAd getInstance(String name) {
        WeakReference<FbNativeInterstitialAd> ref = insMap.get(name);
        return ref == null ? null : ref.get();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void load() {
        Context ctx = ctxRef.get();
        // A load already in flight is not restarted, and nothing loads once the context has been
        // collected.
        if (loading || ctx == null) {
            return;
        }
        L.d("load placementId=" + placementId);
        loading = true;
        loadSuccess = false;
        // Any previous ad is destroyed before being replaced, so each instance has one live
        // NativeAd at most.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(ctx, placementId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Both flags are reset on error so that a later load may retry.
                loading = false;
                loadSuccess = false;
                if (listener != null) {
                    listener.onError(FbNativeInterstitialAd.this, new AdError(adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                loading = false;
                loadSuccess = true;
                if (listener != null) {
                    listener.onLoaded(FbNativeInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                if (listener != null) {
                    listener.onClicked(FbNativeInterstitialAd.this);
                }
            }
        });
        nativeAd.loadAd();
    }

    public boolean isLoaded() {
        // loadSuccess alone is not enough; the NativeAd's own isAdLoaded must also hold.
        return loadSuccess && nativeAd != null && nativeAd.isAdLoaded();
    }

    /**
     * Returns false when nothing is loaded or the context is gone.
     */
    public boolean show() {
        Context ctx = ctxRef.get();
        if (ctx == null || !isLoaded()) {
            return false;
        }
        Intent intent = new Intent(ctx, AdActivity.class);
        // Only the UUID travels in the intent; the activity looks this instance up with
        // getInstance.
        intent.putExtra("name", name);
        ctx.startActivity(intent);
        return true;
    }

    @Override
    public void destroy() {
        // After this, getInstance for this name returns null.
        insMap.remove(name);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        loadSuccess = false;
        loading = false;
    }
}
