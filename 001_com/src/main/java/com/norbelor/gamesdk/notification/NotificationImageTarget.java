/*
 * Glide target for one step of GameNotificationManager's sequential image chain. It stores the
 * bitmap, or null on failure, at its index in the shared bitmaps array. It then either starts the
 * load for the next index or, at the last index, calls applyImages to set the images and post. All
 * targets in one chain share the same arrays, map and Notification.
 */
package com.norbelor.gamesdk.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;

final class NotificationImageTarget extends SimpleTarget {
    final Bitmap[] bitmaps;
    final int index;
    final HashMap map;
    final Integer[] ids;
    final Context context;
    final Notification notification;
    final int notifyId;

    NotificationImageTarget(int width, int height, Bitmap[] bitmaps, int index, HashMap map, Integer[] ids, Context context, Notification notification, int notifyId) {
        super(width, height);
        this.bitmaps = bitmaps;
        this.index = index;
        this.map = map;
        this.ids = ids;
        this.context = context;
        this.notification = notification;
        this.notifyId = notifyId;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        setBitmap((Bitmap) resource, glideAnimation);
    }

    public void setBitmap(final Bitmap bitmap, final com.bumptech.glide.request.animation.GlideAnimation bitmapGlideAnimation) {

        bitmaps[index] = bitmap;
        // Exactly one of the two branches runs for a valid index: with 3 ids, indexes 0 and 1
        // start the next load, and index 2 applies the images and posts.
        if (index < ids.length - 1) {
            GameNotificationManager.loadNextImage(context, map, notification, bitmaps, ids, index + 1, notifyId);
        }
        if (index == ids.length - 1) {
            GameNotificationManager.applyImages(context, notification, bitmaps, ids, notifyId);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A failed load leaves a null slot and still moves on, so one bad URL does not stop the
        // notification from being posted.
        bitmaps[index] = null;
        if (index < ids.length - 1) {
            GameNotificationManager.loadNextImage(context, map, notification, bitmaps, ids, index + 1, notifyId);
        }
        if (index == ids.length - 1) {
            GameNotificationManager.applyImages(context, notification, bitmaps, ids, notifyId);
        }
    }
}
