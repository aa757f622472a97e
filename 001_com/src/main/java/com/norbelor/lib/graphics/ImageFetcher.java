package com.norbelor.lib.graphics;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images from URLs into views, sized to a square of sizePx, through Glide's caches. The
 * requests follow the screen: pause, resume and close stop, restart and drop them.
 */
public class ImageFetcher {
    private final RequestManager requests;
    private final int sizePx;

    public ImageFetcher(Activity activity, int sizePx, String cacheDir, int diskBytes, float memFraction) {
        this.requests = Glide.with(activity.getApplicationContext());
        this.sizePx = sizePx;
    }

    public void load(String url, int placeholder, ImageView view) {
        requests.load(url).placeholder(placeholder).override(sizePx, sizePx).into(view);
    }

    public void pause() {
        requests.pauseRequests();
    }

    public void resume() {
        requests.resumeRequests();
    }

    public void close() {
        requests.onDestroy();
    }
}
