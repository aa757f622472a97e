/*
 * Loads a game icon with Glide at a fixed width and height and puts it into a notification's
 * custom view. On success, the bitmap is set on the icon view and the notification is posted under
 * notify_game_load, replacing any notification shown with that id. On failure, the same
 * notification goes to the activity's static onIconLoadFailed.
 */
package com.norbelor.gamesdk.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norbelor.res.ViewIds;

class NotificationIconTarget extends SimpleTarget {

    final GameRunnerBaseActivity activity;
    final Notification notification;

    NotificationIconTarget(GameRunnerBaseActivity activity, int width, int height, Notification notification) {
        super(width, height);
        this.activity = activity;
        this.notification = notification;
    }

    public void showIcon(Bitmap bitmap, GlideAnimation transition) {
        // The notification must carry a custom contentView for the bitmap to be placed.
        notification.contentView.setImageViewBitmap(ViewIds.icon, bitmap);
        NotificationManager nm = (NotificationManager) activity.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        nm.notify(ViewIds.notify_game_load, notification);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        GameRunnerBaseActivity.onIconLoadFailed(activity, notification);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation transition) {
        // The load must be requested as a bitmap, since the resource is cast to Bitmap.
        showIcon((Bitmap) resource, transition);
    }
}
