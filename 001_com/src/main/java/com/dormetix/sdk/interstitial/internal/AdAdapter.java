/*
 * Sets the contract each network adapter fills in: subclasses wrap one ad, report its events
 * through listener, and implement load, isLoaded, show and destroy.
 */
package com.dormetix.sdk.interstitial.internal;

import android.content.Context;

import com.dormetix.sdk.interstitial.HolaInterstitialAdListener;

import java.lang.ref.WeakReference;

public abstract class AdAdapter {
    /**
     * Held weakly so the adapter never keeps the context alive; get() can return null.
     */
    protected WeakReference ctxRef;
    protected String[] adUnitIds;
    
    /**
     * Public and may be null; subclasses check it before each event.
     */
    public HolaInterstitialAdListener listener;
    
    public AdAdapter(Context ctx, String[] adUnitIds) {
        ctxRef = new WeakReference(ctx);
        this.adUnitIds = adUnitIds;
    }

    public abstract void destroy();

    public abstract boolean isLoaded();

    public abstract void load();

    public void setListener(HolaInterstitialAdListener listener) {
        this.listener = listener;
    }

    public abstract boolean show();

}
