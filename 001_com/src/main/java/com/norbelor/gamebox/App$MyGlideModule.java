package com.norbelor.gamebox;

import android.content.Context;

import com.beatbanker.pokerwin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

public class App$MyGlideModule implements GlideModule {
    public App$MyGlideModule() {
        super();
    }

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide stores its request under this tag id, leaving the view's plain setTag free.
        ViewTarget.setTagId(R.id.glide_tag);
        // 4 bytes per pixel, twice the size of RGB_565, in exchange for full colour.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 500 MB disk cache in the ".glide" folder
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, ".glide", 500 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
