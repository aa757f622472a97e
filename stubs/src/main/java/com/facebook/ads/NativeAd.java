/*
 * Stand-in for Facebook Audience Network's NativeAd, 4.x API (an ad service; not rebuilt): loads
 * through StandInAds; its assets are plain texts naming the placement and solid-colour images.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        StandInAds.answerLoad(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? "Sponsored: " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Audience Network native ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(Color.rgb(66, 103, 178)) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(Color.rgb(200, 200, 200)) : null;
    }

    /**
     * This stub sets a solid colour at once, where Audience Network downloads the ad's image from
     * its URL into the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) view.setImageDrawable(new ColorDrawable(image.color));
    }

    /** Clicks on the given views count as ad clicks. */
    public void registerViewForInteraction(View container, List views) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        };
        for (Object view : views) ((View) view).setOnClickListener(click);
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
