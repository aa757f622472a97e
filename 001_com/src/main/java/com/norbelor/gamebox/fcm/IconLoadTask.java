/*
 * Runs one step of the one-by-one image load. run() asks Glide for the URL mapped to
 * viewIds[index], decoded as a bitmap and cached on disk. The result goes to an IconTarget sized
 * at Integer.MIN_VALUE, which Glide treats as the original size. That target reads this task's
 * fields to store the bitmap and pick the next step.
 */
package com.norbelor.gamebox.fcm;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

final class IconLoadTask implements Runnable {
    final Context context;
    final HashMap iconMap;
    final Integer[] viewIds;
    final int index;
    final Bitmap[] bitmaps;
    final Notification notification;

    IconLoadTask(Context context, HashMap iconMap, Integer[] viewIds, int index, Bitmap[] bitmaps, Notification notification) {
        this.context = context;
        this.iconMap = iconMap;
        this.viewIds = viewIds;
        this.index = index;
        this.bitmaps = bitmaps;
        this.notification = notification;
    }

    @Override
    public void run() {
        // The map lookup uses the view id at this task's index, so index and viewIds must stay in
        // step.
        Glide.with(context)
            .load((String) iconMap.get(viewIds[index]))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(new IconTarget(this, Integer.MIN_VALUE, Integer.MIN_VALUE));
    }
}
