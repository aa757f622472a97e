package com.norbelor.lib.graphics;

import android.widget.ImageView;

/**
 * Fluent front of a provider's ImageFetcher: ImageLoader.with(p).load(url).placeholder(id).into(v).
 */
public class ImageLoader {
    private final ImageFetcherProvider provider;
    private String url;
    private int placeholder;

    private ImageLoader(ImageFetcherProvider provider) {
        this.provider = provider;
    }

    public static ImageLoader with(ImageFetcherProvider provider) {
        return new ImageLoader(provider);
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
        view.setImageResource(placeholder);
        provider.getImageFetcher().load(url, placeholder, view);
    }
}
