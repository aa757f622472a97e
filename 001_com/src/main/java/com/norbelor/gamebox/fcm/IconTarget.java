/*
 * Receives each image result and keeps the chain going. The bitmap, or null on failure, is stored
 * at the task's index; then the next index is loaded or, at the last index, applyIcons sets the
 * images and posts the notification. With three views, indexes 0 and 1 start loads 1 and 2, and
 * index 2 calls applyIcons. Loads run strictly one after another, so every slot is written before
 * applyIcons runs.
 */
package com.norbelor.gamebox.fcm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class IconTarget extends SimpleTarget {
    final IconLoadTask task;

    IconTarget(IconLoadTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        onIconLoaded((Bitmap) resource, glideAnimation);
    }

    public void onIconLoaded(Bitmap resource, GlideAnimation glideAnimation) {
        task.bitmaps[task.index] = resource;
        if (task.index < task.viewIds.length - 1) {
            GameNotifier.loadIcon(task.context, task.iconMap, task.notification, task.bitmaps, task.viewIds, task.index + 1);
        }
        if (task.index == task.viewIds.length - 1) {
            GameNotifier.applyIcons(task.context, task.notification, task.bitmaps, task.viewIds);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        // A failure leaves null in its slot; applyIcons then drops the big view if this slot was
        // the banner.
        task.bitmaps[task.index] = null;
        if (task.index < task.viewIds.length - 1) {
            GameNotifier.loadIcon(task.context, task.iconMap, task.notification, task.bitmaps, task.viewIds, task.index + 1);
        }
        if (task.index == task.viewIds.length - 1) {
            GameNotifier.applyIcons(task.context, task.notification, task.bitmaps, task.viewIds);
        }
    }
}
