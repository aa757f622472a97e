/*
 * A small builder for loading one image: with wraps a Fragment, load and placeholder store the url
 * and resource id, and into passes all three to that fragment's ImageFetcher.loadImage.
 */
package com.norbelor.lib.graphics;

import android.app.Fragment;
import android.widget.ImageView;

/**
 * ImageLoader.with(fragment).load(url).placeholder(id).into(view): fetched through the fragment's
 * ImageFetcher, which it must provide (ImageFetcherProvider).
 */
public class ImageLoader {
    private final ImageFetcherProvider provider;
    private String url;
    private int placeholder;

    private ImageLoader(ImageFetcherProvider provider) {
        this.provider = provider;
    }

    public static ImageLoader with(Fragment fragment) {
        // The fragment must implement ImageFetcherProvider; otherwise this cast throws
        // ClassCastException.
        return new ImageLoader((ImageFetcherProvider) fragment);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        // The fetcher is looked up only now, at call time; placeholder is 0 if it was never set.
        provider.getImageFetcher().loadImage(url, view, placeholder);
    }
}
