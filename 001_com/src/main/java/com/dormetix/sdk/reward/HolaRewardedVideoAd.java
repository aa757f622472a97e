package com.dormetix.sdk.reward;

import android.app.Activity;

import com.dormetix.sdk.deliveryad.Ad;
import com.dormetix.sdk.deliveryad.AdError;
import com.dormetix.sdk.deliveryad.AdListener;
import com.dormetix.sdk.deliveryad.HolaDeliveryAd;
import com.dormetix.sdk.deliveryad.L;

/**
 * A rewarded ad served from the ad server's "reward" placement and shown full screen by the
 * delivery ad; closing it after it was shown earns one credit.
 */
public class HolaRewardedVideoAd {
    static final String PLACEMENT = "reward";

    private final Activity activity;
    private HolaDeliveryAd deliveryAd;
    private HolaRewardedVideoAdListener listener;
    private String gameKey;
    private boolean loaded;
    private boolean displayed;

    HolaRewardedVideoAd(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoaded() {
        return loaded && deliveryAd.getBitmap() != null;
    }

    /**
     * Each load fetches a fresh ad, since a delivery ad keeps the one it loaded.
     */
    public void loadAd() {
        loaded = false;
        deliveryAd = new HolaDeliveryAd(activity, PLACEMENT);
        deliveryAd.setListener(new AdListener() {
            @Override
            public void onLoaded(Ad ad) {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                loaded = false;
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(error.getCode());
            }

            @Override
            public void onDisplayed(Ad ad) {
                displayed = true;
                if (listener != null) listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onDismissed(Ad ad) {
                if (displayed && listener != null) {
                    listener.onRewarded(gameKey, "Credit", 1);
                }
                displayed = false;
                if (listener != null) listener.onRewardedVideoAdClosed();
            }
        });
        deliveryAd.load();
    }

    /**
     * Shows the loaded ad; a shown ad is used up, so the next show needs a new load.
     */
    public boolean show() {
        if (!isLoaded() || !deliveryAd.show()) {
            return false;
        }
        loaded = false;
        return true;
    }

    public void openLog() {
        L.setDebug(true);
    }

    public void setGamekey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setRewardedVideoAdListener(HolaRewardedVideoAdListener listener) {
        this.listener = listener;
    }
}
